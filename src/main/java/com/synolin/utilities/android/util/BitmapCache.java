/*
 * Serves bitmaps through three stacked cache levels: a byte-bounded in-memory map, a directory of
 * PNG files, and a remote loader that is only read from. The constructor pushes the remote level,
 * then the disk level, then the memory level onto the multilevel cache. Disk file names are a
 * CRC32 of the key and the bitmap's bytes, so the same key and content always yield the same file.
 * Building the disk level empties its directory, so files from earlier runs are not reused.
 */
package com.synolin.utilities.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.synolin.utilities.util.FileSystemUtils;
import com.synolin.utilities.util.MultilevelCache;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;

public abstract class BitmapCache extends MultilevelCache<String, Bitmap> {

	private static final String TAG = BitmapCache.class.getSimpleName();

	/**
	 * Supplies the bitmaps the remote level returns; that level never writes anything back.
	 */
	public interface RemoteLevelService {
		Bitmap loadBitmap(String key);
	}

	/**
	 * Used in two ways: the memory level treats it as a byte budget, and the disk level compares
	 * it against the directory's size on disk.
	 */
	public interface MemoryLevelService {
		long getCacheMaximumSize();
	}

	public static abstract class DiskLevelService implements MemoryLevelService {
		public abstract File getDirectory();

		/**
		 * Walks the directory through FileSystemUtils; an IOException is logged and reported as 0,
		 * which then keeps disk eviction from firing.
		 */
		public long getCacheActualSize() {
			try {
				return FileSystemUtils.getObjectSize(getDirectory());
			} catch (IOException e) {
				Log.e(TAG, null, e);
				return 0;
			}
		}
	}

	/**
	 * The map is access-ordered (the third constructor argument is true), so the eldest entry is
	 * the least recently used one.
	 */
	class MemoryLevel extends Level {
		private static final int INITIAL_CACHE_CAPACITY = 32;
		private static final float CACHE_LOAD_FACTOR = 0.75f;
		private final Map<String, Bitmap> cacheMap;

		private MemoryLevel(final MemoryLevelService cacheSettings) {
			cacheMap = new LinkedHashMap<String, Bitmap>(INITIAL_CACHE_CAPACITY, CACHE_LOAD_FACTOR, true) {

				private static final long serialVersionUID = 4752379337887136464L;
				// Read once when the map is built; later changes to the service's limit are not
				// seen.
				private final long cacheSizeLimit = cacheSettings.getCacheMaximumSize();
				private long cacheSize;

				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
					// Evicts through remove(), which keeps cacheSize right: the map's own eviction
					// bypasses it.
					if (cacheSize > cacheSizeLimit) {
						remove(eldest.getKey());
					}
					// Returning false stops LinkedHashMap from evicting on its own, and each
					// insert removes at most one entry. With a limit of 100 and two 60-byte
					// bitmaps, the second put gives 120, and dropping the eldest brings the total
					// back to 60.
					return false;
				}

				@Override
				public Bitmap put(String key, Bitmap value) {
					Bitmap result = super.put(key, value);
					cacheSize += BitmapHelper.getByteCount(value);
					// Subtracting the replaced value keeps the total right when a key is
					// overwritten: put A (40), then A again (50), gives 40 + 50 - 40 = 50.
					cacheSize -= BitmapHelper.getByteCount(result);
					return result;
				}

				@Override
				public Bitmap remove(Object key) {
					try {
						Bitmap result = super.remove(key);
						cacheSize -= BitmapHelper.getByteCount(result);
						return result;
					} finally {
						// The collection request runs in finally, so it happens even if the
						// removal throws.
						Runtime.getRuntime().gc();
					}
				}

				@Override
				public void clear() {
					// super.clear() does not pass through the overridden remove, so the byte total
					// has to be zeroed here.
					cacheSize = 0;
					super.clear();
				}
			};
			cacheMap.put(null, null);
		}

		@Override
		public Bitmap getValue(String key) {
			return cacheMap.get(key);
		}

		@Override
		public Bitmap putValue(String key, Bitmap value) {
			return cacheMap.put(key, value);
		}

		@Override
		protected void clear() {
			cacheMap.clear();
			Runtime.getRuntime().gc();
		}
	}

	/**
	 * A read-only level: putValue discards the bitmap and returns null, and clear does nothing.
	 */
	class RemoteLevel extends Level {

		private final RemoteLevelService loader;

		private RemoteLevel(final RemoteLevelService loader) {
			this.loader = loader;
		}

		@Override
		public Bitmap getValue(String key) {
			return loader.loadBitmap(key);
		}

		@Override
		public Bitmap putValue(String key, Bitmap value) {
			return null;
		}

		@Override
		protected void clear() {
			// do nothing
		}
	}

	class DiskLevel extends Level {
		private static final float CACHE_LOAD_FACTOR = 0.8f;
		private static final int INITIAL_CACHE_CAPACITY = 32;

		private final FileSystemMap cacheMap;
		private final DiskLevelService cacheService;

		private DiskLevel(final DiskLevelService cacheService) {
			this.cacheService = cacheService;
			cacheMap = new FileSystemMap();
			cacheMap.put(null, null);
		}

		@Override
		public Bitmap getValue(String key) {
			return cacheMap.get(key);
		}

		@Override
		public Bitmap putValue(String key, Bitmap value) {
			return cacheMap.put(key, value);
		}

		@Override
		protected void clear() {
			cacheMap.clear();
			Runtime.getRuntime().gc();
		}

		/**
		 * Maps each key to a file name inside the service directory; the bitmaps live only on disk
		 * and are decoded again on every get.
		 */
		class FileSystemMap {
			/**
			 * The CRC is written as 16 hex digits in braces, followed by the .tc suffix.
			 */
			private static final String FILENAME_FORMAT = "{%016x}.tc";
			private final Map<String, String> fileIdMap = new LinkedHashMap<String, String>(INITIAL_CACHE_CAPACITY, CACHE_LOAD_FACTOR, true) {

				private static final long serialVersionUID = -2250946986294154248L;

				@Override
				protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
					// The directory is measured on every insert into the map, by walking its
					// files.
					final long cacheActualSize = cacheService.getCacheActualSize();
					final long cacheMaximumSize = cacheService.getCacheMaximumSize();

					// Evicts through remove(), which deletes the file: the map's own eviction
					// bypasses it.
					if (cacheActualSize > cacheMaximumSize) {
						remove(eldest.getKey());
					}
					return false;
				}

				@Override
				public String remove(Object key) {
					try {
						// The file name must be read before super.remove drops the mapping, or the
						// file could not be found to delete.
						final String fileId = super.get(key);
						final String directoryName = cacheService.getDirectory() + File.separator;
						//noinspection ResultOfMethodCallIgnored
						new File(directoryName + fileId).delete();
						return super.remove(key);
					} finally {
						Runtime.getRuntime().gc();
					}
				}
			};

			/**
			 * Creates the directory if it is missing; otherwise deletes every file already in it,
			 * and files that can't be deleted are scheduled for deletion at exit.
			 */
			public FileSystemMap() {
				final String directoryName = cacheService.getDirectory() + File.separator; 
				File directory = new File(directoryName);
				if (!directory.exists())
					//noinspection ResultOfMethodCallIgnored
					directory.mkdirs();
				else for (File child : directory.listFiles()) {
					if (!child.delete())
						child.deleteOnExit();
				}
			}

			public Bitmap put(String key, Bitmap value) {
				final String actualFileId = makeFileId(FILENAME_FORMAT, key, value);
				Bitmap overwrote = null;
				final String directoryName = cacheService.getDirectory() + File.separator;

				try {
					String formerFileId = fileIdMap.get(key);
					if (formerFileId != null)
						if (actualFileId.equals(formerFileId)) {
							return value;
						} else
							overwrote = BitmapFactory.decodeFile(directoryName + formerFileId);

					String fileName = directoryName + actualFileId;
					// The file at the target name is decoded and hashed again, and it is written
					// as PNG only when that hash does not give the same id.
					if (!actualFileId.equals(makeFileId(FILENAME_FORMAT, key, BitmapFactory.decodeFile(fileName))))
						BitmapHelper.saveToLocalFile(value, fileName, Bitmap.CompressFormat.PNG, 0);

					// Recording the key happens after the write, and this insert is what triggers
					// the size-based eviction check.
					fileIdMap.put(key, actualFileId);
				} catch (IOException e) {
					// On an IOException the key is not recorded, and the method returns whatever
					// earlier bitmap it had already decoded, if any.
					Log.e(TAG, null, e);
				}

				return overwrote;
			}

			public Bitmap get(String key) {
				String fileId = fileIdMap.get(key);
				if (fileId == null)
					return null;

				final Bitmap result = BitmapFactory.decodeFile(cacheService.getDirectory() + File.separator + fileId);
				// A file that can't be decoded drops its key, and the removal also tries to delete
				// the file.
				if (result == null) fileIdMap.remove(key);
				return result;
			}

			public void clear() {
				final String directoryName = cacheService.getDirectory() + File.separator;
				for (String fileId : fileIdMap.values()) {
					File cacheFile = new File(directoryName + fileId);
					if (cacheFile.exists() && !cacheFile.delete())
						cacheFile.deleteOnExit();
				}
				// The map's clear does not call the overridden remove, so the loop above deletes
				// the files first.
				fileIdMap.clear();
			}
		}
	}

	/**
	 * Feeds the key's bytes (skipped when key is null) and then the bitmap's bytes into a CRC32. A
	 * CRC of 0x1A2B with the class format gives {0000000000001a2b}.tc.
	 */
	private static String makeFileId(String filenameFormat, String key, Bitmap bitmap) {
		CRC32 crc = new CRC32();
		if (key != null)
			crc.update(key.getBytes());
		crc.update(BitmapHelper.toByteArray(bitmap));
		return String.format(filenameFormat, crc.getValue());
	}

	public BitmapCache(MemoryLevelService memoryService, DiskLevelService diskService, RemoteLevelService remoteService) {
		levelPush(new RemoteLevel(remoteService));
		levelPush(new DiskLevel(diskService));
		levelPush(new MemoryLevel(memoryService));
	}

	@Override
	protected void finalize() throws Throwable {
		reset(false);
		super.finalize();
	}
}
