/*
 * Keeps one process-wide UI panel that records each message dialogue handed to it, so all of them
 * can be dismissed in a single call.
 */
package com.galvoria.loong.common;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

public class CommonComponent {
	private static UIPanel uiPanel = new UIPanel();

	public static UIPanel getUIPanel() {
		return uiPanel;
	}

	// The game's UI panel: it keeps the open message dialogues.
	public static class UIPanel {
		/**
		 * Duplicates are kept, and only clearMessageDialogue empties the list.
		 */
		private List<Dialog> messageDialogues = new ArrayList<Dialog>();

		public void addMessageDialogue(Dialog dialog) {
			messageDialogues.add(dialog);
		}

		public void clearMessageDialogue() {
			for (Dialog d : messageDialogues)
				d.dismiss();
			messageDialogues.clear();
		}
	}
}
