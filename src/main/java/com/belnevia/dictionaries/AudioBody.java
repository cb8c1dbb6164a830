/*
 * Audio message body that adds an audio key, file paths and a duration to Body; its getters
 * override Body's, so Body.getYIMessage reads these values for an AudioBody.
 */
package com.belnevia.dictionaries;

public class AudioBody extends Body{
	/**
	 * These public fields are separate from Body's private fields of the same names, so setting
	 * one here leaves Body's copy, which super.toString() prints, unchanged.
	 */
	public String cafFilePath;
	public String getAudio_duration() {
		return audio_duration;
	}
	public void setAudio_duration(String audio_duration) {
		this.audio_duration = audio_duration;
	}
	public String audioKey;
	public String filePath;
	public String audio_duration;
	
	public String getCafFilePath() {
		return cafFilePath;
	}
	public void setCafFilePath(String cafFilePath) {
		this.cafFilePath = cafFilePath;
	}
	public String getAudioKey() {
		return audioKey;
	}
	public void setAudioKey(String audioKey) {
		this.audioKey = audioKey;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	   @Override
	    public String toString() {
	        return "AudioBody{" +
	                    "cafFilePath='" + cafFilePath + '\'' +
	                    ", audioKey='" + audioKey + '\'' +
	                    ", filePath='" + filePath + '\'' +
	                    ", audio_duration='" + audio_duration + '\'' +
	                '}' + super.toString();
	    }
}
