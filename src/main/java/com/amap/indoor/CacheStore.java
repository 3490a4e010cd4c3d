/*
 * Stores building and floor records on disk in the cache directory, with one subdirectory per
 * building named by its id and version joined by a comma. Each subdirectory holds a file named
 * building and one file per floor, named by the floor id. Every file starts with a 10-byte header,
 * which writes fill with zeros and reads skip, followed by the record's own writeFields or
 * readFields data. findLatestDir chooses the subdirectory used by the loads and by saveFloor, so
 * saveBuilding must create a building's directory before its floors can be saved or read.
 * Exceptions are printed, not thrown.
 */
package com.amap.indoor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
  室内地图数据缓存管理器。
 */
public class CacheStore {

	static{
		// Runs once when the class is first used, before any load, save or listing below.
		StorageUtil.ensureDir(StorageUtil.getCacheDir());
	}
	
	public static BuildingRecord loadBuilding(String buildingId){
		BuildingRecord record = null;
		// Any exception while opening or reading the file, including one caused by a missing
		// directory, makes the method return null.
		String dir = findLatestDir(buildingId);

		try {
			RandomAccessFile file = new RandomAccessFile(dir + "/building", "rw");
			FileInputStream fs = new FileInputStream(file.getFD());
			BufferedInputStream in = new BufferedInputStream(fs,
					1024 * 32);
			// Skips the 10-byte header that the save methods write ahead of the record fields.
			byte[] header = new byte[10];
			in.read(header);
			DataInputStream input = new DataInputStream(in);
			record = new BuildingRecord();
			record.readFields(input);
			input.close();
			file.close();

		} catch (Exception e) {
			record = null;
			e.printStackTrace();
		}
		return record;
	}
	
	public static MapDataSet loadFloor(String buildingId, int floorId){
		MapDataSet dataSet = null;
		String dir = findLatestDir(buildingId);
		
		try {
			RandomAccessFile file = new RandomAccessFile(dir + "/" + floorId, "rw");
			FileInputStream fs = new FileInputStream(file.getFD());
			BufferedInputStream in = new BufferedInputStream(fs,
					1024 * 32);
			byte[] header = new byte[10];
			in.read(header);
			
			DataInputStream input = new DataInputStream(in);
			dataSet = new MapDataSet();
			dataSet.readFields(input);
			input.close();
			file.close();
		}catch (Exception e) {
			dataSet = null;
			e.printStackTrace();
		}
		
		return dataSet;
	}
	
    public static void saveBuilding(String id, BuildingRecord record){
        try{
            File cacheDir = new File(StorageUtil.getCacheDir());
            // Deletes the existing cache entries that CacheFileFilter accepts for this id and
            // record, before the new directory is written.
            String[] files = cacheDir.list(new CacheFileFilter(id, record));
            if (null != files){
                for(int i=0 ; i<files.length ; i++){
                    StorageUtil.deleteFile(new File(cacheDir.getAbsolutePath() + "/" + files[i]));
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // The directory name comes from record.id and record.version, not from the id argument.
        // For example, id b1 with version 7 gives <cache dir>/b1,7.
        StorageUtil.ensureDir(StorageUtil.getCacheDir() + "/" + record.id + "," + record.version);

        try {
            RandomAccessFile file = new RandomAccessFile(StorageUtil.getCacheDir() + "/" + record.id + "," + record.version + "/building", "rw");
            FileOutputStream fs = new FileOutputStream(file.getFD());
            BufferedOutputStream out = new BufferedOutputStream(fs, 1024 * 32);
            byte[] header = new byte[10];
            out.write(header);
            DataOutputStream output = new DataOutputStream(out);
            record.writeFields(output);
            output.close();
            file.close();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void saveFloor(String id, MapDataSet dataSet){
    	String dir = findLatestDir(id);
    	
        try {
            // Writes to temp_<recordId> first and renames it to <recordId> once the write is
            // complete, so loadFloor, which opens <recordId>, is not pointed at a file that is
            // still being written.
            RandomAccessFile file = new RandomAccessFile(dir + "/" + "temp_" + dataSet.recordId, "rw");
            FileOutputStream fs = new FileOutputStream(file.getFD());
            BufferedOutputStream out = new BufferedOutputStream(fs, 1024 * 32);
            byte[] header = new byte[10];
            out.write(header);
            DataOutputStream output = new DataOutputStream(out);
            dataSet.writeFields(output);
            output.close();
            file.close();
            
            File oldFloor = new File(dir + "/temp_" + dataSet.recordId);
            File newFloor = new File(dir + "/" + dataSet.recordId);
            oldFloor.renameTo(newFloor);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearCache(String buildingId){
    	try{
    		File cacheDir = new File(StorageUtil.getCacheDir());
    		// Every cache entry that PrefixFileFilter accepts for this id is passed to
    		// StorageUtil.deleteFile, whatever its version.
    		String[] files = cacheDir.list(new PrefixFileFilter(buildingId));
    		if (null != files){
    			for(int i=0 ; i<files.length ; i++){
    				StorageUtil.deleteFile(new File(cacheDir.getAbsolutePath() + "/" + files[i]));
    			}
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    /**
     * Matching names are sorted as strings and the last one is taken, so of b1,2 and b1,3 it
     * returns the b1,3 path. If nothing matches, the result is null. A null listing throws on
     * files.length, which is caught and also gives null.
     */
    public static String findLatestDir(String buildingId) {
    	String dir = null;
    	try{
    		File cacheDir = new File(StorageUtil.getCacheDir());
    		String[] files = cacheDir.list(new NamePrefixFilter(buildingId));
    		if(files.length > 0){
    			Arrays.sort(files, 0, files.length);
    			dir = StorageUtil.getCacheDir() + "/" + files[files.length - 1];
    		}
    	}catch (Exception e){
    		e.printStackTrace();
    	}
    	return dir;
    }

}
