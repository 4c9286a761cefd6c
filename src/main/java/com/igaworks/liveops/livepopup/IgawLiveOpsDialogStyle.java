/*
 * One-value enum that picks how LiveDialogContentsCreator places and rounds the popup box.
 */
package com.igaworks.liveops.livepopup;

/**
 * How a popup sits in its window.
 */
public enum IgawLiveOpsDialogStyle {
	CENTER_ROUND
}
