/*
 * Holds one parsed rule, made of a name, a match string and an ordered list of Action stages built
 * from "Stages". excute runs the stages in order and stores each result under the stage's result
 * name. The rule acts as each stage's delegate, so a stage can read earlier results through
 * getParameter. The result of a stage named "FINAL" is returned, and any failing stage aborts the
 * run with null.
 */
package com.synerex.decrypter;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Rule implements Action.ActionDelegate {
    private JSONObject jsonData;
    private String name;
    private String match;
    private int id;
    private ArrayList<Action> listAction;
    private HashMap<String, String> listActionResult;
    String tag = Rule.class.getName();
    private Activity activity;

    /**
     * Throws if "Name", "Match" or "Stages" is missing; id is not read from the JSON and stays 0
     * unless setId is called.
     */
    public Rule(JSONObject jsonObject) throws JSONException {
        this.jsonData = jsonObject;

        this.name = jsonObject.getString("Name");
        this.match = jsonObject.getString("Match");

        listAction = new ArrayList<>();
        JSONArray jsonArray = jsonObject.getJSONArray("Stages");
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            Action action = new Action(jsonArray.getJSONObject(i));
            action.setDelegate(this);
            listAction.add(action);
        }

        listActionResult = new HashMap<>();

    }

    public String getMatch() {
        return match;
    }

    public void setMatch(String match) {
        this.match = match;
    }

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

    public String excute(String mediaLink) {
        String ret = null;
        // Seeds "$Link" so stages can refer to the input link by that name.
        listActionResult.put("$Link", mediaLink);
        if (listAction!=null) {
            for (Action action : listAction) {
                try {
                    // A false result stops the whole run and returns null, even if a FINAL stage
                    // already produced a value.
                    if (action.execute()==false){
                        Log.e(tag, action.getError());
                        return null;
                    }

                    // With several FINAL stages the last one wins; with none, excute returns null.
                    if (action.getName().equals("FINAL")){
                        ret = action.getResult();
                    }

                    // Results accumulate across calls on the same Rule, so a second run sees
                    // values from the first unless a stage overwrites them.
                    listActionResult.put(action.getResultName(), action.getResult());
                    Log.i(tag, "["+ action.getId()+" "+action.getName()+"] " + action.getResult());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    @Override
    public String getParameter(String param) {
        // Returns null for names no stage has produced yet.
        return listActionResult.get(param);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
