/*
 * Orders files by name in plain string order, putting null files and files with empty names first,
 * so cached list files load in a stable order.
 */
package com.zendalia.stub.cache;

import android.text.TextUtils;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator<File> {

	public int compareFiles(File file1, File file2) {
		// The first argument is checked first, so two null files compare as -1, not 0.
		if(file1 == null || TextUtils.isEmpty(file1.getName())){
			return -1;
		}else if(file2 == null || TextUtils.isEmpty(file2.getName())){
			return 1;
		}else{
			return file1.getName().compareTo(file2.getName());
		}
	}

	public int compare(File arg0, File arg1) {
		return compareFiles(arg0, arg1);
	}

}
