/*
 * Mutable record for one video: its file path, a thumbnail path, a selection flag and when it was
 * added. Fields are package-visible, and DeleteFileListener reads videoPath directly.
 */
package com.ixnera.messenger;

public class VideoItem {
	String videoPath;
	String thumbnailPath;
	boolean selected;
	long dateAdded;

	public void setDateAdded(long dateAdded){
		this.dateAdded = dateAdded;
	}
	public VideoItem() {
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
