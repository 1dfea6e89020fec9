/*
 * A plain mutable holder for one media entry: an AppConfig plus label, subtitle, description and
 * toolbar colour, all read and written only through getters and setters.
 */
package il.co.calrivia.user;

import il.co.calrivia.model.AppConfig;

public class MediaItem {

	private AppConfig media;
	private String label;
	private String subtitle;
	private String description;
	/**
	 * Kept as a raw string; this class neither parses nor checks it as a colour value.
	 */
	private String toolbarColor;

	public AppConfig getMedia() {
		return media;
	}

	public void setMedia(AppConfig media) {
		this.media = media;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getToolbarColor() {
		return toolbarColor;
	}

	public void setToolbarColor(String toolbarColor) {
		this.toolbarColor = toolbarColor;
	}
}
