/*
 * Immutable value pairing a display title with a raw resource name, which the tests resolve to an
 * id with Helper.getResourceId.
 */
package com.syrovex.soundboard.model;

/**
 * A sound: its title and the name of its raw resource.
 */
public class Sound {

    private final String title;
    private final String sound;

    public Sound(String pTitle, String pSound) {
        title = pTitle;
        sound = pSound;
    }

    public String getTitle() {
        return title;
    }

    public String getSound() {
        return sound;
    }
}
