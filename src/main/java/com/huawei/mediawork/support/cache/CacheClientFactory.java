/*
 * Keeps a local SQLite cache of program details and episode lists, with each row stamped with its
 * creation time and dropped once it is more than an hour old. Writers take caller objects and run
 * a timeout sweep and then the insert as separate tasks on a shared background pool. Readers query
 * on the caller's thread, delete a program's rows when they find them expired, and rebuild
 * ProgramInfo and EpisodeInfo objects from the columns. Every access goes through one process-wide
 * instance and its single writable database handle. The static IS_USE_CACHE flag gates the public
 * cache and read methods, which return at once when it is false.
 */
package com.huawei.mediawork.support.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.huawei.mediawork.data.EpisodeInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.platformCommon.mediawork.data.CpPlayInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide singleton; obtain it only through getInstance so every caller shares the same
 * database handle and background pool.
 */
public class CacheClientFactory {

	/**
	 * Cache lifetime in milliseconds: 60 * 60 * 1000 = 3,600,000, one hour, compared against the
	 * age computed in isInfoTimeOut.
	 */
	private static final long TIMEOUT = 60 * 60 * 1000;

	private static CacheClientFactory clientFactory = null;

	private Context mContext;

	private CacheHelper cacheHelper;

	private SQLiteDatabase database = null;

	private static final String TAG = "CacheClientFactory";

	/**
	 * Read once, when the executor below is built; it is declared before executor so it already
	 * holds 3 at that point, and changing it later does not resize the pool.
	 */
	private static int handlerThreadCount = 3;

	/**
	 * Master switch checked at the top of the write and read methods; while it is false they skip
	 * the database entirely, returning null or doing nothing.
	 */
	private static boolean IS_USE_CACHE = false;

	/**
	 * Numbers threads from 1 upward and sets them one step below normal priority, so cache work
	 * runs at a lower priority than normal-priority threads.
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			Thread tread = new Thread(r, "AsyncTaskHandler #"
					+ mCount.getAndIncrement());
			tread.setPriority(Thread.NORM_PRIORITY - 1);
			return tread;
		}
	};

	/**
	 * Fixed pool of three threads shared by all cache writes; tasks submitted one after another
	 * may run at the same time on different threads.
	 */
	private static final Executor executor = Executors.newFixedThreadPool(
			handlerThreadCount, sThreadFactory);

	/**
	 * Called only from getInstance; on a fresh instance database is still null, so this opens the
	 * writable database through the helper.
	 */
	private CacheClientFactory(Context context) {
		// Keeps the application context, which lives as long as the process, instead of the
		// caller's context.
		mContext = context.getApplicationContext();
		cacheHelper = new CacheHelper(mContext);
		if (database == null)
			database = cacheHelper.getWritableDatabase();
		else
			database.close();
	}

	/**
	 * Synchronized so that two threads calling this at once cannot each build an instance and open
	 * a second database handle.
	 */
	public synchronized static CacheClientFactory getInstance(Context context) {
		if (clientFactory == null) {
			clientFactory = new CacheClientFactory(context);
		}
		return clientFactory;
	}

	/**
	 * Loads the program row first and attaches episodes only if it exists; the episode list set on
	 * the result may be null when no episodes are cached, they are expired, or their count does
	 * not match.
	 */
	public ProgramInfo getProgramInfoFull(String contentID) {
		ProgramInfo programInfo = getSimpleProgramInfoFromDB(contentID);
		if (programInfo != null) {
			List<EpisodeInfo> episodeInfo = getEpisodeInfosFromDB(contentID);
			programInfo.setEpisodeList(episodeInfo);
		}
		return programInfo;
	}

	/**
	 * @return the current time formatted as a string
	 */
	public String getCurrentTime() {
		// The pattern has two spaces between date and time and must stay identical to the one in
		// isInfoTimeOut, or stored times fail to parse and are then never treated as expired.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	/**
	 * Submits two tasks: a sweep of expired rows, then the insert; since the pool has three
	 * threads they are not guaranteed to run in submission order.
	 */
	public void cacheSimpleProgramInfo(final ProgramInfo programInfo) {
        if (!IS_USE_CACHE)
               return;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				clearProgramSimpleTimeOut();
			}
		});
		executor.execute(new Runnable() {

			@Override
			public void run() {
				cacheProgramInfoSimple(programInfo);
			}
		});
	}

	/**
	 * Same two-task pattern as cacheSimpleProgramInfo: an expiry sweep of episode rows followed by
	 * storing the list, with no ordering guarantee between them.
	 */
	public void cacheProgramEpisodes(final String contentID,
			final List<EpisodeInfo> episodeInfos) {
           if (!IS_USE_CACHE)
                 return;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				clearEpisodesTimeOut();
			}
		});
		executor.execute(new Runnable() {
			@Override
			public void run() {
				cacheEpisodeList(contentID, episodeInfos);
			}
		});
	}

	/**
	 * Reads each distinct pair of program id and creation time; when a pair has expired, all
	 * episode rows of that program are deleted, not only that pair's rows. Any error is swallowed,
	 * so a failed sweep leaves the table as it was up to that point.
	 */
	private void clearEpisodesTimeOut() {
		Cursor cursor = null;
		try {
			String sql = "select distinct program_content_id,item_ctreated_time from episode_table";

			cursor = database.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String itemCreateTime = cursor
							.getString(cursor
									.getColumnIndex("item_ctreated_time"));
					String programID = cursor
							.getString(cursor
									.getColumnIndex("program_content_id"));

					if (isInfoTimeOut(itemCreateTime)) {
						database.delete(
								"episode_table",
								"program_content_id like ?",
								new String[] { programID });
					}

				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Walks the distinct program id and creation time pairs taken from episode_table and deletes
	 * the matching program_table row when a pair has expired; errors are swallowed and the cursor
	 * is always closed.
	 */
	private void clearProgramSimpleTimeOut() {
		Cursor cursor = null;
		try {
			String sql = "select distinct program_content_id,item_ctreated_time from episode_table";

			cursor = database.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String itemCreateTime = cursor
							.getString(cursor
									.getColumnIndex("item_ctreated_time"));
					String programID = cursor
							.getString(cursor
									.getColumnIndex("program_content_id"));

					if (isInfoTimeOut(itemCreateTime)) {
						database.delete(
								"program_table",
								"program_content_id like ?",
								new String[] { programID });
					}

				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Replaces any cached row for the program: an existing row with the same content id is
	 * deleted, then one new row is inserted stamped with the current time.
	 */
	public void cacheProgramInfoSimple(ProgramInfo programInfo) {
		if (!IS_USE_CACHE)
			return;
		if (programInfo == null)
			return;
		Cursor cursor = null;
		try {
			cursor = database.query("program_table", null,
					"program_content_id like ?",
					new String[] { programInfo.getContentId() }, null, null,
					null);
			if (cursor != null && cursor.getCount() > 0) {
				database.delete("program_table",
						"program_content_id like ?",
						new String[] { programInfo.getContentId() });
			}
			ContentValues values = new ContentValues();
			// This timestamp is what isInfoTimeOut later measures against; a row stored at
			// 10:00:00 counts as expired from 11:00:01 on.
			values.put("item_ctreated_time",
					getCurrentTime());
			values.put(
					"program_content_id",
					programInfo.getContentId());
			values.put(
					"title",
					programInfo.getTitle());
			values.put(
					"summary_medium",
					programInfo.getSummaryMedium());
			values.put(
					"tv_update",
					programInfo.getTvUpdate());
			values.put(
					"tv_total",
					programInfo.getTvTotal());
			values.put(
					"country_of_origin",
					programInfo.getCountryOfOrigin());
			values.put(
					"creation_date",
					programInfo.getCreationDate());
			values.put(
					"program_description",
					programInfo.getDescription());
			values.put(
					"genre",
					programInfo.getGenre());
			values.put(
					"hot",
					programInfo.getHot());
			values.put(
					"language_type",
					programInfo.getLanguageType());
			values.put(
					"score",
					programInfo.getScore());
			values.put(
					"p_num",
					programInfo.getNum());
			values.put(
					"run_length",
					programInfo.getRunLength());
			values.put(
					"definition",
					programInfo.getDefinition());
			values.put(
					"pag",
					programInfo.getPag());
			// Booleans are stored as the strings "true" or "false" and turned back with
			// Boolean.valueOf when read in getSimpleProgramInfoFromDB.
			values.put(
					"is_orderable",
					String.valueOf(programInfo.isOrderable()));
			values.put(
					"review_id",
					programInfo.getReviewId());
			values.put(
					"esipode_num",
					programInfo.getEsipodeNum());
			values.put(
					"sort_name",
					programInfo.getSortname());
			values.put(
					"play_number",
					programInfo.getPlayNumber());
			values.put(
					"produce_year",
					programInfo.getProduceYear());
			values.put(
					"produce_date",
					programInfo.getProduceDate());
			values.put(
					"program_category",
					programInfo.getProgramCategory());
			values.put(
					"thumbnail",
					programInfo.getThumbnail());
			values.put(
					"thumbnail_level1",
					programInfo.getThumbnailUrl_Level1());
			values.put(
					"thumbnail_level2",
					programInfo.getThumbnailUrl_Level2());
			values.put(
					"thumbnail_level3",
					programInfo.getThumbnailUrl_Level3());
			values.put(
					"thumbnail_level4",
					programInfo.getThumbnailUrl_Level4());
			values.put(
					"actors",
					programInfo.getActor());
			values.put(
					"directors",
					programInfo.getDirector());
			values.put(
					"price",
					programInfo.getPrice());
			values.put(
					"tv_station",
					programInfo.getTvStation());
			values.put(
					"is_adjust_speed", 
					String.valueOf(programInfo.isCanAdjustSpeed()));

			database.insert("program_table", null, values);
		} catch (Exception e) {
			// Failures are only logged; the caller gets no signal, and the cursor is still closed
			// in finally.
			DebugLog.d(TAG, "cacheProgramInfoSimple for "
					+ programInfo.getContentId() + " failed!");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * Runs only on an open database and hands it to the helper's upgrade path with old version 1
	 * and new version 2; what happens to the tables is defined by CacheHelper.
	 */
	public void dropAllTables() {
		if (database != null && database.isOpen()) {
			cacheHelper.onUpgrade(database, 1, 2);
		}
	}

	public void closeDataBase() {
	}

	/**
	 * Caches the episode list of the program with the given content id.
	 * 
	 * @param contentID
	 * @param episodeInfos
	 */
	public void cacheEpisodeList(String contentID, List<EpisodeInfo> episodeInfos) {
		if (!IS_USE_CACHE)
			return;
		if (episodeInfos == null)
			return;

		// One timestamp is taken for the whole list, so every episode row of a program shares the
		// same creation time and all of them expire together.
		String createdTime = getCurrentTime();
		try {
			// cacheEpisodeInfos rethrows its errors, and this catch turns them into a log line.
			cacheEpisodeInfos(contentID, episodeInfos, createdTime);
		} catch (Exception e) {
			DebugLog.d(TAG, "cacheEpisodeList for " + contentID + " failed!");
		}
	}

	/**
	 * Returns without touching the database when the id is null or the list is null or empty, so
	 * an empty list never clears an existing cache.
	 */
	private void cacheEpisodeInfos(String contentID,
			List<EpisodeInfo> eipsodList, String createdTime) throws Exception {

		if (contentID == null || eipsodList == null || eipsodList.isEmpty()) {
			return;
		}
		Cursor cursor = null;
		SQLiteStatement stmt = null;

		try {
			cursor = database.query(
					"episode_table",
					null,
					"program_content_id like ?", new String[] { contentID }, null,
					null, null);
			// Old rows are deleted before the transaction starts, so if the inserts later fail and
			// roll back, the program is left with no cached episodes rather than the old ones.
			if (cursor != null && cursor.getCount() > 0) {
				database.delete(
						"episode_table",
						"program_content_id like ?", new String[] { contentID });
			}
			database.beginTransaction();
			// Eleven placeholders, bound by position in the loop below; the bind indexes must
			// follow this column order.
			String sqlEpisode = "insert into episode_table( item_ctreated_time,program_content_id,episode_count,episode_id,episode_num,episode_description,episode_term,photo_path,sub_title,vip,cp_info) values (?,?,?,?,?,?,?,?,?,?,?)";

			stmt = database.compileStatement(sqlEpisode);

			DebugLog.e(TAG, "Cache Episodes begin!!!");
			for (EpisodeInfo episodeInfo : eipsodList) {
				String eipsodeID = episodeInfo.getId();
				stmt.bindString(1, createdTime);
				stmt.bindString(2, contentID);
				// Each row records the list size; getEpisodeInfosFromDB compares it with the
				// number of rows it reads back to detect an incomplete set.
				stmt.bindLong(3, eipsodList.size());
				stmt.bindString(4, eipsodeID);
				stmt.bindString(5, episodeInfo.getNum());
				// Nullable fields are replaced with "" because SQLiteStatement.bindString rejects
				// null values.
				stmt.bindString(
						6,
						(episodeInfo.getDescription() == null ? ""
								: episodeInfo.getDescription()));
				stmt.bindString(7, (episodeInfo.getTerm() == null ? "" : episodeInfo
						.getTerm()));
				stmt.bindString(8, (episodeInfo.getPhotoPath() == null ? ""
						: episodeInfo.getPhotoPath()));
				stmt.bindString(9, (episodeInfo.getSubTitle() == null ? ""
						: episodeInfo.getSubTitle()));
				stmt.bindString(10, (episodeInfo.getVip() == null ? ""
						: episodeInfo.getVip()));
				List<CpPlayInfo> cpPlayInfos = episodeInfo.getPlayInfo();
                String cpInfoString = getCpInfoString(cpPlayInfos);
                stmt.bindString(11, cpInfoString);
				stmt.execute();
				// Clearing the bindings lets the one compiled statement be reused for the next
				// episode.
				stmt.clearBindings();
			}
			DebugLog.e(TAG, "Cache Episodes end!!!");
			// Only after this call does endTransaction in finally commit; any exception before it
			// makes the inserts roll back.
			database.setTransactionSuccessful();
		} catch (Exception e) {
			throw e;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (stmt != null) {
				stmt.close();
			}
			// Checks inTransaction because the exception may come before beginTransaction was
			// reached.
			if (database != null && database.inTransaction()) {
				database.endTransaction();
			}
		}

	}

	/**
	 * get EpisodeInfos from Database
	 * @param contentID
	 * @return
	 */
	public List<EpisodeInfo> getEpisodeInfosFromDB(String contentID) {
		// Returns null, not an empty list, when nothing is cached, so callers must check for null.
		DebugLog.d(TAG, "getEpisodeInfosFromDB begin");
		if (!IS_USE_CACHE) {
			DebugLog.d(TAG, "getEpisodeInfosFromDB end");
			return null;
		}
		Cursor cursor = null;
		List<EpisodeInfo> eipsodes = null;

		try {
			String sql = "select * from episode_table where program_content_id like ?";

			cursor = database.rawQuery(sql, new String[] { contentID });
			if (cursor != null && cursor.getCount() > 0) {
				eipsodes = new ArrayList<EpisodeInfo>();
				while (cursor.moveToNext()) {
					int episodeCount = cursor
							.getInt(cursor
									.getColumnIndex("episode_count"));
					// Example: a program stored with ten episodes has episode_count 10 in each
					// row; if only nine rows come back, the count differs and the whole lookup
					// returns null as a cache miss.
					if (cursor.getCount() != episodeCount) {
						return null;
					}

					String itemCreatedTime = cursor
							.getString(cursor
									.getColumnIndex("item_ctreated_time"));
					// The first expired row removes every episode of the program and ends the
					// lookup; since all rows share one timestamp, checking any row is enough. The
					// cursor is still closed by finally.
					if (isInfoTimeOut(itemCreatedTime)) {
						database.delete(
								"episode_table",
								"program_content_id like ?",
								new String[] { contentID });
						return null;
					}

					EpisodeInfo episodeInfo = parseEpisodeInfo(cursor,
							contentID);
					eipsodes.add(episodeInfo);
				}
			}
		} catch (Exception e) {
			// Any error while reading discards the rows gathered so far and reports a miss.
			eipsodes = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		DebugLog.d(TAG, "getEpisodeInfosFromDB end");
		return eipsodes;
	}

	/**
	 * parse {@link EpisodeInfo} from {@link Cursor}
	 * @param cursor
	 * @param contentID
	 * @return
	 */
	private EpisodeInfo parseEpisodeInfo(Cursor cursor, String contentID) {
		EpisodeInfo episodeInfo = new EpisodeInfo();
		String eipsodeID = cursor
				.getString(cursor
						.getColumnIndex("episode_id"));
		episodeInfo.setId(eipsodeID);
		episodeInfo.setDescription(cursor
				.getString(cursor
						.getColumnIndex("episode_description")));
		episodeInfo.setNum(cursor
				.getString(cursor
						.getColumnIndex("episode_num")));
		episodeInfo.setPhotoPath(cursor
				.getString(cursor
						.getColumnIndex("photo_path")));
		// The cp_info column holds the text built by getCpInfoString and is turned back into a
		// list here.
		String cpinfo = cursor.getString(cursor.getColumnIndex("cp_info"));
		List<CpPlayInfo> cpPlayInfos = getCpPlayInfos(cpinfo);
		episodeInfo.setPlayInfo(cpPlayInfos);
		episodeInfo.setSubTitle(cursor
				.getString(cursor
						.getColumnIndex("sub_title")));
		episodeInfo.setTerm(cursor
				.getString(cursor
						.getColumnIndex("episode_term")));
		episodeInfo.setVip(cursor
				.getString(cursor
						.getColumnIndex("vip")));
		return episodeInfo;
	}
	
    /**
     * Hides commas inside a URL as "&apos" so the comma can separate fields in getCpInfoString;
     * parseURL reverses it.
     */
    private String replaceURL(String cpPlayUrl) {
        String replaceUrl = cpPlayUrl;
        if (cpPlayUrl.contains(",")) {
            replaceUrl = cpPlayUrl.replaceAll(",", "&apos");
        }
        return replaceUrl;
    }
    /**
     * Reverses replaceURL by turning each "&apos" back into a comma after the stored entry has
     * been split.
     */
    private String parseURL(String cpPlayUrl) {
        String playUrl = cpPlayUrl;
        if (cpPlayUrl.contains("&apos")) {
            playUrl = cpPlayUrl.replaceAll("&apos", ",");
        }
        return playUrl;
    }
    
    private String getCpInfoString(List<CpPlayInfo> cpPlayInfos) {
        StringBuilder cpBuilder = new StringBuilder();
        for (CpPlayInfo info: cpPlayInfos) {
            cpBuilder.append(info.getName() + ',');
            cpBuilder.append(replaceURL(info.getVideoUrl()) + ',');
            cpBuilder.append(info.getDefinition() + ',');
            cpBuilder.append(info.getDuration() + ";");
        }
        return cpBuilder.toString();
    }
    
    private List<CpPlayInfo> getCpPlayInfos(String cpInfoList) {
        List<CpPlayInfo> cplist = new ArrayList<CpPlayInfo>();
        String[] cpinfos = cpInfoList.split(";");
        for (int i = 0; i < cpinfos.length; i++) {
            if (cpinfos[i].length() == 0)
                continue;
            String[] info = cpinfos[i].split(",");
            CpPlayInfo cpPlayInfo = new CpPlayInfo(info[0],  parseURL(info[1]));
            // Definition and duration are read only when more than two fields are present, and the
            // code then expects four; an entry with only name and URL keeps just those two.
            if (info.length > 2) {
                cpPlayInfo.setDefinition(info[2]);
                cpPlayInfo.setDuration(Utils.parseLong(info[3]));
            }
            cplist.add(cpPlayInfo);
        }
        return cplist;
    }

	/**
	 * Matches on both the episode and the program id; if several rows match, the last one read
	 * wins, and null is returned when none match or when an error is swallowed.
	 */
	public EpisodeInfo getEpisodeInfoFromDB(String contentID,
			String episodeID) {
		EpisodeInfo episodeInfo = null;
		Cursor cursor = null;
		if (!IS_USE_CACHE)
			return episodeInfo;
		try {
			cursor = database
					.query("episode_table",
							null,
							"episode_id like ? and program_content_id like ?",
							new String[] { episodeID, contentID }, null, null,
							null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String itemCreatedTime = cursor
							.getString(cursor
									.getColumnIndex("item_ctreated_time"));
					// An expired row deletes all episodes of the program, not only the requested
					// one, and returns null.
					if (isInfoTimeOut(itemCreatedTime)) {
						database.delete(
								"episode_table",
								"program_content_id like ?",
								new String[] { contentID });
						return null;
					}
					episodeInfo = parseEpisodeInfo(cursor, contentID);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return episodeInfo;
	}

	/**
	 * Rebuilds a ProgramInfo from the one row written by cacheProgramInfoSimple; the content id
	 * comes from the argument, not from the row.
	 */
	public ProgramInfo getSimpleProgramInfoFromDB(String contentID) {
		DebugLog.d(TAG, "getSimpleProgramInfoFromDB begin!");
		if (!IS_USE_CACHE) {
			DebugLog.d(TAG, "getSimpleProgramInfoFromDB end!");
			return null;
		}
		ProgramInfo programInfo = null;
		Cursor cursor = null;
		try {
			cursor = database.query(
					"program_table",
					null,
					"program_content_id like ?", new String[] { contentID }, null,
					null, null);
			if (cursor != null && cursor.getCount() > 0) {
				// If more than one row matches, each pass builds a new object and the last row
				// read is returned.
				while (cursor.moveToNext()) {
					String itemCreatedTime = cursor
							.getString(cursor
									.getColumnIndex("item_ctreated_time"));
					// An expired row is deleted and reported as a miss, so the next caller fetches
					// fresh data.
					if (isInfoTimeOut(itemCreatedTime)) {
						database.delete(
								"program_table",
								"program_content_id like ?",
								new String[] { contentID });
						return null;
					}
					programInfo = new ProgramInfo();
					programInfo.setContentId(contentID);
					programInfo
							.setTitle(cursor.getString(cursor
									.getColumnIndex("title")));
					programInfo
							.setSummaryMedium(cursor.getString(cursor
									.getColumnIndex("summary_medium")));
					programInfo
							.setTvUpdate(cursor.getInt(cursor
									.getColumnIndex("tv_update")));
					programInfo
							.setTvTotal(cursor.getInt(cursor
									.getColumnIndex("tv_total")));
					programInfo
							.setCountryOfOrigin(cursor.getString(cursor
									.getColumnIndex("country_of_origin")));
					programInfo
							.setCreationDate(cursor.getString(cursor
									.getColumnIndex("creation_date")));
					programInfo
							.setDescription(cursor.getString(cursor
									.getColumnIndex("program_description")));
					programInfo
							.setGenre(cursor.getString(cursor
									.getColumnIndex("genre")));
					programInfo
							.setHot(cursor.getString(cursor
									.getColumnIndex("hot")));
					programInfo
							.setLanguageType(cursor.getString(cursor
									.getColumnIndex("language_type")));
					programInfo
							.setScore(cursor.getDouble(cursor
									.getColumnIndex("score")));
					programInfo
							.setNum(cursor.getInt(cursor
									.getColumnIndex("p_num")));
					programInfo
							.setRunLength(cursor.getString(cursor
									.getColumnIndex("run_length")));
					programInfo
							.setDefinition(cursor.getString(cursor
									.getColumnIndex("definition")));
					programInfo
							.setPag(cursor.getString(cursor
									.getColumnIndex("pag")));
					programInfo
							.setOrderable(Boolean.valueOf(cursor.getString(cursor
									.getColumnIndex("is_orderable"))));
					programInfo
							.setReviewId(cursor.getString(cursor
									.getColumnIndex("review_id")));
					programInfo
							.setEsipodeNum(cursor.getString(cursor
									.getColumnIndex("esipode_num")));
					programInfo
							.setSortname(cursor.getString(cursor
									.getColumnIndex("sort_name")));
					programInfo
							.setPlayNumber(cursor.getLong(cursor
									.getColumnIndex("play_number")));
					programInfo
							.setProduceYear(cursor.getString(cursor
									.getColumnIndex("produce_year")));
					programInfo
							.setProduceDate(cursor.getString(cursor
									.getColumnIndex("produce_date")));
					programInfo
							.setProgramCategory(cursor.getString(cursor
									.getColumnIndex("program_category")));
					programInfo
							.setThumbnail(cursor.getString(cursor
									.getColumnIndex("thumbnail")));
					programInfo
							.setThumbnailUrl_Level1(cursor.getString(cursor
									.getColumnIndex("thumbnail_level1")));
					programInfo
							.setThumbnailUrl_Level2(cursor.getString(cursor
									.getColumnIndex("thumbnail_level2")));
					programInfo
							.setThumbnailUrl_Level3(cursor.getString(cursor
									.getColumnIndex("thumbnail_level3")));
					programInfo
							.setThumbnailUrl_Level4(cursor.getString(cursor
									.getColumnIndex("thumbnail_level4")));
					programInfo
							.setActor(cursor.getString(cursor
									.getColumnIndex("actors")));
					programInfo
							.setDirector(cursor.getString(cursor
									.getColumnIndex("directors")));
					programInfo
							.setPrice(cursor.getFloat(cursor
									.getColumnIndex("price")));
					programInfo
							.setTvStation(cursor.getString(cursor
									.getColumnIndex("tv_station")));
					programInfo
							.setAdjustSpeed(Boolean.valueOf(cursor.getString(cursor
									.getColumnIndex("is_adjust_speed"))));
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		DebugLog.d(TAG, "getSimpleProgramInfoFromDB end!");
		return programInfo;
	}

	/**
	 * checks whether the cached item is older than one hour
	 * @param itemCreatedTime
	 * @return
	 */
	private boolean isInfoTimeOut(String itemCreatedTime) {
		// Uses the same two-space pattern as getCurrentTime so stored stamps parse back.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		try {
			Date itemDate = format.parse(itemCreatedTime);
			Date curDate = new Date(System.currentTimeMillis());
			long delta = curDate.getTime() - itemDate.getTime();
			// Strictly greater than one hour: a row exactly 3,600,000 ms old is still fresh, one
			// millisecond later it is expired.
			if (delta > TIMEOUT) {
				return true;
			}
		} catch (ParseException e) {
			// A stamp that does not parse is treated as fresh and is kept.
			e.printStackTrace();
		}
		return false;
	}
}
