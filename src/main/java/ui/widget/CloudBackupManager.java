/*
 * Base holder with two uses. The no-argument form keeps a list of backup modules and reports the
 * union of their permissions. The Context form keeps the Context and the view made by a subclass's
 * createView.
 */
package ui.widget;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.vivo.safecenter.utils.SafeCenterLog;

import app.transfer.BackupModule;
import app.transfer.IsolationBackupModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import vivo.util.VLog;

public class CloudBackupManager {
	// Holds the backup modules, or the created view in subclasses
	public Object items;

	// Holds a Gson instance, or the Context in subclasses
	public Object gson;
	/**
	 * The base version throws, so any subclass that uses the two-argument constructor must
	 * override it.
	 */
	public View createView(Context context, int themeStyle) {
		throw null;
	}
	@SuppressWarnings("unchecked")
	public final List<BackupModule> getItems() {
		// Valid only while items is null or a list, which rules out objects built with the
		// two-argument constructor.
		if (items == null) {
			items = new ArrayList<BackupModule>();
		}
		return (List<BackupModule>) items;
	}
	public final String[] getDeniedPermissions() {
		// A set drops permissions shared by several modules, and the returned order is not fixed.
		Set<String> permissions = new HashSet<>();
		for (int i = 0; i < getItems().size(); i++) {
			String[] itemPermissions = getItems().get(i).getPermissions();
			if (itemPermissions != null && itemPermissions.length > 0) {
				permissions.addAll(Arrays.asList(itemPermissions));
			}
		}
		String message = "initDeniedPermissions:" + permissions;
		boolean debugBuild = SafeCenterLog.debugBuild;
		VLog.i("CloudBackUpManager", message);
		return permissions.toArray(new String[0]);
	}

	public CloudBackupManager(Context context, int variant) {
		this.gson = context;
		this.items = createView(context, variant);
	}
	@SuppressWarnings("unchecked")
	public CloudBackupManager() {
		this.items = new ArrayList<>();
		gson = new Gson();

		IsolationBackupModule backupModule = new IsolationBackupModule();
		if (!((List) items).contains(backupModule))
			((List) items).add(backupModule);
	}
}
