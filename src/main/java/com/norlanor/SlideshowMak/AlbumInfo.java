/*
 * Holds one album as AlbumDatabase reads and writes it, with a getter and setter for each column.
 */
package com.norlanor.SlideshowMak;

public final class AlbumInfo {	
	
	/**
	 * albumId is kept as text here, although its column is INTEGER; the database reads it back
	 * with getString.
	 */
	private String albumId,albumName,audioPath,textMsg;
	/**
	 * The slider preset number, stored in the translatorName column.
	 */
	private int transitionIndex; 
	/**
	 * When this is 1, ViewSlides plays audioPath as a file path; any other value makes it open
	 * audioPath as an asset name.
	 */
	private int isBrowsedAudio;	
	public String getTextMsg() {
		return textMsg;
	}
	public void setTextMsg(String textMsg) {
		this.textMsg = textMsg;
	}
	public int getIsBrowsedAudio() {
		return isBrowsedAudio;
	}
	public void setIsBrowsedAudio(int isBrowsedAudio) {
		this.isBrowsedAudio = isBrowsedAudio;
	}
	public String getAlbumId() {
		return albumId;
	}
	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}
	public String getAlbumName() {
		return albumName;
	}
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
	public String getAudioPath() {
		return audioPath;
	}
	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}
	public int getTransitionIndex() {
		return transitionIndex;
	}
	public void setTransitionIndex(int transitionIndex) {
		this.transitionIndex = transitionIndex;
	}
	
	

}
