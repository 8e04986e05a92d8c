package com.prilaren.vavcomposition.audio;

public class SoundInfo {
    public int id;
    public String filepath;
    /**
     * srcBeginTime, beginTime, duration, fadeIn and fadeOut are in microseconds; the mixer divides
     * them by one million.
     */
    public long srcBeginTime;
    public long beginTime;
    public long duration;
    public float volume;
    public float speed;
    public long fadeIn;
    public long fadeOut;
    // whether to change audio pitch when speed is changed
    public boolean changePitchWhenAudioSpeedChanged;

    /**
     * Argument order differs from field order: duration comes after fadeOut.
     * changePitchWhenAudioSpeedChanged is stored as given.
     */
    public SoundInfo(int id, String filepath, long srcBeginTime, long beginTime, float volume, float speed, long fadeIn, long fadeOut, long duration, boolean changePitchWhenAudioSpeedChanged) {
        this.id = id;
        this.filepath = filepath;
        this.srcBeginTime = srcBeginTime;
        this.beginTime = beginTime;
        this.volume = volume;
        this.speed = speed;
        this.fadeIn = fadeIn;
        this.fadeOut = fadeOut;
        this.duration = duration;
        this.changePitchWhenAudioSpeedChanged = changePitchWhenAudioSpeedChanged;
    }
}
