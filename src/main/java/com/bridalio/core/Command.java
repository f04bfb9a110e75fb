/*
 * Carries a command as an integer id, with PLAY and RECORD defined here, plus an untyped data
 * payload. A recording file path is held apart from these and is set only through its setter.
 */
package com.bridalio.core;

import np.NPFog;

public class Command {
    public static final int PLAY = NPFog.d(43472143);
    public static final int RECORD = NPFog.d(43472142);
    private String pathFileRecording;
    public int id;
    public Object data = null;

    public Command(int id, Object data) {
        this.id = id;
        this.data = data;
    }

    public String getPathFileRecording() {
        return this.pathFileRecording;
    }

    public void setPathFileRecording(String path) {
        this.pathFileRecording = path;
    }
}
