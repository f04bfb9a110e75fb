/*
 * Runs the Actions built from a rule's "Stages" array in order, acting as their delegate so that
 * each result, stored under the action's result name, is visible to later actions through
 * getParameter. excute stores the input link as "$Link", stops at the first failing action, and
 * returns the result of the last FINAL action that ran.
 */
package com.vise.decrypter;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Rule implements Action.ActionDelegate{
	
	String tag=Rule.class.getName();
	private int id;
	private String name;
	private String match;
	private String player;
	private JSONObject jsonData;
	private ArrayList<Action> listAction;
	private HashMap<String, String> listActionResult;
	private Activity activity;
	
	/**
	 * Name, Match and Stages are required; Player is optional.
	 */
	public Rule(JSONObject data) throws JSONException{
		jsonData = data;
		name=jsonData.getString("Name");
		match = jsonData.getString("Match");
		if(jsonData.has("Player")){
			player = jsonData.getString("Player");
		}
		listAction = new ArrayList<Action>();
		JSONArray actions = jsonData.getJSONArray("Stages");
		int count = actions.length();
		for (int i = 0; i < count; i++) {
			Action action = new Action(actions.getJSONObject(i));
			action.setDelegate(this);
			listAction.add(action);
		}	
		// Lives as long as the Rule, so a second excute call still sees values from the first.
		listActionResult = new HashMap<String, String>();
	}	
	
	/**
	 * Returns null when no FINAL action ran before the end or a failure.
	 */
	public String excute(String link){
		String result= null;
		listActionResult.put("$Link", link);
		if(listAction!=null){
			// After a GOTO, actions are skipped until the one with the target id
			int jumper=0;
			for (Action action : listAction) {
				if (jumper>0) {
					if(action.getId()==jumper){
						jumper=0;
					}else{
						continue;
					}
				}
				try {
					if (action.execute()) {
						if (action.getName().equals("FINAL")) {
							result = action.getResult();
						}
						// Stored even when the result is null.
						listActionResult.put(action.getResultName(), action.getResult());
						if(action.getResHeaderName()!=null){
							listActionResult.put(action.getResHeaderName(), action.getResHeaderContent());
						}

                        Log.i(tag, "["+action.getId()+" "+action.getName()+"] "+action.getResult());
                        if (action.getName().equals("GOTO")) {
							// A Stage that isn't an integer throws NumberFormatException, which
							// the JSONException handler below doesn't catch.
							jumper = Integer.valueOf(action.getResult());
						}
					}else{
						Log.e(tag, action.getError());
						return result;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return result;
				}
			}
		}
		return result;
	}
	
	
	
	
	///////////Setter Getter
	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMatch() {
		return match;
	}

	public void setMatch(String match) {
		this.match = match;
	}

	public String getPlayer() {
		return player;
	}


	public JSONObject getJsonData() {
		return jsonData;
	}

	public void setJsonData(JSONObject jsonData) {
		this.jsonData = jsonData;
	}

	public ArrayList<Action> getListAction() {
		return listAction;
	}

	public void setListAction(ArrayList<Action> listAction) {
		this.listAction = listAction;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Keys include the "$", so a step with Result "$url" is read back with "$url".
	 */
	@Override
	public String getParameter(String name) {
		return listActionResult.get(name);
	}

}
