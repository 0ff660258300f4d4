package com.talritia.loong.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonComponent;

/**
 * The game's message dialogues. The UI panel keeps every one that is opened, so that
 * clearMessageDialogue() closes them all.
 */
public class MessageDialogue {
	// An info message with an OK button.
	public static AlertDialog openInfo(String title, String msg,
			DialogInterface.OnClickListener listener) {
		return open(new AlertDialog.Builder(LoongActivity.instance).setTitle(title)
				.setMessage(msg).setPositiveButton(android.R.string.ok, listener));
	}

	// A system message that waits for the server's answer; the game closes it.
	public static AlertDialog openSystemMsg(String title, String msg,
			DialogInterface.OnCancelListener listener) {
		return open(new AlertDialog.Builder(LoongActivity.instance).setTitle(title)
				.setMessage(msg).setOnCancelListener(listener));
	}

	private static AlertDialog open(AlertDialog.Builder builder) {
		AlertDialog dialog = builder.show();
		CommonComponent.getUIPanel().addMessageDialogue(dialog);
		return dialog;
	}
}
