/*
 * Stores and reads the app's local SQLite data: message lists, IM contacts and messages, notes,
 * videos, shares, cached web pages and images, course and member records. The schema is built by
 * applying numbered groups of DDL statements in order, so a fresh install replays every group from
 * version 0 and an upgrade replays only the groups from the stored version onward. Messages enter
 * through insertMsg, which gives the link a scheme and carries over the pin flag of earlier rows
 * with the same link. The list readers filter msgs by the current user's id and a FirstType
 * pattern and pass each query to query, which turns cursor rows into string maps.
 */
package net.drarorel.okms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OKMSDbHelper extends SQLiteOpenHelper {
	/**
	 * Must equal the number of step groups filled in exeSqls, because that method reads every
	 * index below this value.
	 */
	public static final int DATABASE_VERSION = 9; // 数据库版本号
	public static final String DATABASE_NAME = "okms.db";

	/**
	 * These three values are matched against msgs.FirstType to pick a message category; getYtMsgs
	 * uses only the text after the last slash of the first one.
	 */
	private static final String YT_FIRST_TYPE = "http://portal.example/PersonalCenterWebAPI/CoreResources/Image/DISC.png";
	private static final String XM_FIRST_TYPE = "http://portal.example/PersonalCenterWebAPI/CoreResources/Image/ETME.png";
	private static final String CZ_FIRST_TYPE = "http://portal.example/PersonalCenterWebAPI/CoreResources/Image/RPMS.png";

	/**
	 * Shared instance, created on the first getInstance call from the application object.
	 */
	private static OKMSDbHelper okmsDbHelper;

	public static OKMSDbHelper getInstance() {
		if (okmsDbHelper == null)
			okmsDbHelper = new OKMSDbHelper(OKMSApp.getInstance());
		return okmsDbHelper;
	}

	/**
	 * Opening is deferred until a database is requested, at which point SQLiteOpenHelper calls
	 * onCreate or onUpgrade based on the stored version.
	 */
	public OKMSDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A new database counts as version 0, so every step group from 0 through 8 runs.
		exeSqls(db, 0, DATABASE_VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the groups from oldVersion up to newVersion minus one run; for example, going from
		// 7 to 9 runs sqls[7] and sqls[8], which add who, GroupType and CanManage.
		exeSqls(db, oldVersion, newVersion);
	}

	private static final String CREATE_TBL_MSG = "create table msgs (Id text,UserID text,FirstType text,SecondType text,Content text,JumpUrl text,CreateTime text)";
	private static final String CREATE_TBL_TASK = " create table tasks (UserID text,Name text,StageName text,ProjectName text,Source text,JumpUrl text,CreateTime text)";
	private static final String CREATE_TBL_WEB = "CREATE TABLE web_infos ([url] TEXT, [title] TEXT, [summary] TEXT, [img_url] TEXT)";
	private static final String CREATE_TBL_IM_MSG = "CREATE TABLE im_msgs ([id] TEXT,[qq] TEXT,[avatar] TEXT,[addtime] TEXT,[addtimestr] TEXT,[timespan] TEXT,[nickname] TEXT,[toid] TEXT,[content] TEXT,[messagetype] TEXT,[type] TEXT,[roomid] TEXT,[isimg] TEXT,[isfile] TEXT,[isread] INTEGER default 0, [duration] INTEGER)";
	private static final String CREATE_TBL_IM_FRIENDS = "CREATE TABLE im_friends ( [UserId] TEXT, [RealName] TEXT,[UserName] TEXT, [Server] TEXT" + ");";
	private static final String CREATE_TBL_IM_GROUPS = "CREATE TABLE  im_groups ( [ID] TEXT, [Name] TEXT, [Photo] TEXT, [Des] TEXT, [Creator] CHAR, [CreateDate] TEXT, [IsAdmin] CHAR, [Server] TEXT" + ");";
	/**
	 * Maps friends and groups onto shared columns id, name, avatar and isgroup, with '0' marking a
	 * friend and '1' a group; friends get a null avatar, and union drops duplicate rows.
	 */
	private static final String CREATE_VW_IM_TARGETS = "CREATE view vw_im_targets as select UserId as id, RealName as name,null as avatar,'0' as isgroup from im_friends union select id,name,Photo as avatar,'1' as isgroup  from im_groups";
	private static final String CREATE_TBL_IM_DIS_NOTES = "CREATE TABLE dis_notes ([Id] TEXT, [ThreadId] TEXT, [ParentId] TEXT, [Type] TEXT, [Title] TEXT, [Content] TEXT, [Format] TEXT, [Authority] TEXT, [AppId] TEXT, [SourceType] TEXT, [SourceId] TEXT, [SectionId] TEXT, [Quote] TEXT, [Origin] TEXT, [StartOffset] TEXT, [EndOffset] TEXT, [Location] TEXT, [Author] TEXT, [AuthorId] TEXT, [CreateTime] TEXT, [ModifyTime] TEXT, [IsApproved] TEXT, [IsLocked] TEXT, [Extension] TEXT, [Status] TEXT, [XmlContent] TEXT, [MarkContent] TEXT, [AccessoryUrl] TEXT, [HeadImg] TEXT, [RealName] TEXT, [ReplyCount] TEXT, [ReplyInfoList] TEXT, [Url] TEXT, [AdoptStatus] TEXT, [IsOwn] TEXT, [ParagraphId] TEXT, [ParentRealName] TEXT, [AudioSrc] TEXT, [Duration] TEXT, [Width] TEXT, [ParentFloor] TEXT)";
	private static final String CREATE_TBL_IM_DIS_NOTES2 = "CREATE TABLE dis_notes2 ([Id] TEXT,[LiteratureId] TEXT,[ThreadId] TEXT,[ParentId] TEXT,[Type] TEXT,[Title] TEXT,[Content] TEXT,[Format] TEXT,[Authority] TEXT,[AppId] TEXT,[SourceType] TEXT,[SourceId] TEXT,[SectionId] TEXT,[Quote] TEXT,[Origin] TEXT,[StartOffset] TEXT,[EndOffset] TEXT,[Location] TEXT,[Author] TEXT,[AuthorId] TEXT,[CreateTime] TEXT,[ModifyTime] TEXT,[IsApproved] TEXT,[IsLocked] TEXT,[Extension] TEXT,[Status] TEXT,[XmlContent] TEXT,[MarkContent] TEXT,[AccessoryUrl] TEXT,[HeadImg] TEXT,[RealName] TEXT,[ReplyCount] TEXT,[ReplyInfoList] TEXT,[Url] TEXT,[AdoptStatus] TEXT,[IsOwn] TEXT,[IsNoteThumbsUp] TEXT,[ParagraphId] TEXT,[ParentRealName] TEXT,[AudioSrc] TEXT,[Duration] TEXT,[Width] TEXT,[ParentFloor] TEXT,[ThumbsUpCount] TEXT,[AppendixCount] TEXT,[AppendixList] TEXT, [OnTurns] TEXT, [ImgType] TEXT, [RepliesNum] TEXT)";
	private static final String CREATE_TBL_IM_ME = "CREATE TABLE im_me ([user_id] TEXT, [sign] TEXT);";
	private static final String CREATE_TBL_IMG = "CREATE TABLE web_images ([url] TEXT, [path] TEXT)";
	private static final String CREATE_TBL_IM_GROUPS_UP = "CREATE TABLE groups_up (Id TEXT, UserID TEXT, Tag TEXT, IsUp INTEGER default 0, CreateTime TEXT, IsRead INTEGER default 0)";
	private static final String CREATE_TBL_RABBIT_IM_MSG = "CREATE TABLE rabbit_im_msg ([fromuid] TEXT, [touid] TEXT, [isgroup] TEXT, [fromrealname] TEXT, [torealname] TEXT, [id0] TEXT, [id1] TEXT, [msgtime] TEXT, [msgtype] TEXT, [msg] TEXT, [roomid] TEXT, [filename] TEXT, [duration] TEXT, [imglist] TEXT, [success] TEXT)";
	private static final String CREATE_TBL_RABBIT_FRIEND = "CREATE TABLE rabbit_im_friend ([id] TEXT, [pid] TEXT, [RealName] TEXT, [userName] TEXT, [department] TEXT, [type] TEXT, [icon] TEXT, [PinYinFull] TEXT, [PinYinSimple] TEXT, [Enabled] TEXT, [IsFriend] TEXT, [Mobile] TEXT, [Server] TEXT)";
	private static final String CREATE_TBL_NOTES = "CREATE TABLE notes ([ReminderStatus] TEXT,[IsTop] TEXT,[Id] TEXT,[UserId] TEXT,[Content] TEXT,[ParentId] TEXT,[Title] TEXT,[Type] TEXT,[CreateTime] TEXT,[ReminderTime] TEXT,[OperationType] INTEGER)";
	private static final String CREATE_TBL_VIDEOS = "CREATE TABLE videos ([CourseID] TEXT, [CreateDate] TEXT, [Creator] TEXT, [Des] TEXT, [Discuss] TEXT, [EndDate] TEXT, [Host] TEXT, [ID] TEXT, [ImagePath] TEXT, [LiveUser] TEXT, [Name] TEXT, [Request] TEXT, [StartDate] TEXT, [Steam] TEXT, [VideoPath] TEXT)";
	private static final String CREATE_TBL_SHARE = "CREATE TABLE shares (UserID TEXT, Title TEXT, Url TEXT, BitmapUrl TEXT, CreateTime TEXT)";
	/**
	 * Url is the primary key, so a second row with the same Url conflicts on insert.
	 */
	private static final String CREATE_TBL_PHOTOS = "CREATE TABLE photos (Url TEXT PRIMARY KEY, Bitmap BLOB)";
	private static final String CREATE_TBL_EL_COURSE_LOCAL = "CREATE TABLE courses_local ([id] TEXT, [cid] TEXT, [cname] TEXT, [cimg] TEXT, [desc] TEXT,[lname] TEXT, [fname] TEXT, [author] TEXT, [dt_pub] TEXT, [dt_down] TEXT, [completed] TEXT)";
	private static final String CREATE_TBL_MEMBERS = "CREATE TABLE members ([id] TEXT, [pid] TEXT, [type] TEXT, [realName] TEXT, [userName] TEXT, [icon] TEXT)";

	/**
	 * Each ALTER runs in a later step than the one that creates its table.
	 */
	private static final String ALTER_TBL_MSG = "ALTER TABLE msgs ADD COLUMN ToId text;";
	private static final String ALTER_TBL_MSG_IL = "ALTER TABLE msgs ADD COLUMN importantLevel text;";
	private static final String ALTER_TBL_MSG_IS_UP = "ALTER TABLE msgs ADD COLUMN IsUp INTEGER default 0;";
	private static final String ALTER_TBL_MSG_IS_READ = "ALTER TABLE msgs ADD COLUMN IsRead INTEGER default 0;";
	private static final String ALTER_TBL_IM_FRIENDS_WHO = "ALTER TABLE im_friends ADD COLUMN who text;";
	private static final String ALTER_TBL_IM_GROUPS_WHO = "ALTER TABLE im_groups ADD COLUMN who text;";
	private static final String ALTER_TBL_IM_GROUPS_GROUPTYPE = "ALTER TABLE im_groups ADD COLUMN GroupType text;";
	private static final String ALTER_TBL_IM_GROUPS_CANMANAGE = "ALTER TABLE im_groups ADD COLUMN CanManage text;";

	// 升级数据库的SQL
	private void exeSqls(SQLiteDatabase db, int oldV, int newV) {
		// sqls[k] holds the statements that move the schema from version k to k+1, so the array
		// length is the target version and every index below newV must be filled.
		String[][] sqls = new String[newV][];
		sqls[0] = new String[] { CREATE_TBL_MSG };
		sqls[1] = new String[] { CREATE_TBL_TASK };
		// Within this step the view statement comes after im_friends and im_groups because the
		// view selects from both.
		sqls[2] = new String[] { ALTER_TBL_MSG, ALTER_TBL_MSG_IL, ALTER_TBL_MSG_IS_UP, ALTER_TBL_MSG_IS_READ,
				CREATE_TBL_IM_ME, CREATE_TBL_IM_FRIENDS, CREATE_TBL_IM_MSG, CREATE_TBL_IM_GROUPS, CREATE_VW_IM_TARGETS,
				CREATE_TBL_IM_DIS_NOTES, CREATE_TBL_IMG, CREATE_TBL_IM_GROUPS_UP, CREATE_TBL_RABBIT_IM_MSG, CREATE_TBL_RABBIT_FRIEND };
		sqls[3] = new String[] { CREATE_TBL_NOTES, CREATE_TBL_VIDEOS, CREATE_TBL_SHARE, CREATE_TBL_PHOTOS };
		sqls[4] = new String[] { CREATE_TBL_WEB };
		sqls[5] = new String[] { CREATE_TBL_IM_DIS_NOTES2, CREATE_TBL_MEMBERS };
		sqls[6] = new String[] { CREATE_TBL_EL_COURSE_LOCAL};
		// These alter tables created in step 2, so they have to stay in a later step.
		sqls[7] = new String[] { ALTER_TBL_IM_FRIENDS_WHO, ALTER_TBL_IM_GROUPS_WHO };
		sqls[8] = new String[] { ALTER_TBL_IM_GROUPS_GROUPTYPE, ALTER_TBL_IM_GROUPS_CANMANAGE };

		// oldV is advanced in place, and statements run in array order within each step; an
		// exception from execSQL stops the loop and leaves onCreate or onUpgrade.
		for (; oldV < newV; oldV++) {
			for (int i = 0; i < sqls[oldV].length; i++) {
				db.execSQL(sqls[oldV][i]);
			}
		}
	}

	public void insertMsg(ContentValues cv) {
		String jumpUrl = cv.getAsString("JumpUrl");
		if (jumpUrl != null && !jumpUrl.startsWith("http://") && !jumpUrl.startsWith("https://"))
			cv.put("JumpUrl", "http://" + jumpUrl);
		SQLiteDatabase db = getWritableDatabase();
		// The lookup binds the value already normalized in cv, matching stored rows that went
		// through the same step; a null JumpUrl skips the lookup.
		Cursor cursor = jumpUrl == null ? null : db.rawQuery(" select IsUp from msgs where JumpUrl = ?", new String[] { cv.getAsString("JumpUrl") });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Copies IsUp from the first row with the same link, so a new message for an already
			// pinned link stays pinned; otherwise IsUp comes from cv or the column default 0.
			cv.put("IsUp", cursor.getInt(cursor.getColumnIndex("IsUp")));
		}
		if (cursor != null)
			cursor.close();
		db.insert("msgs", null, cv);
		// The connection is closed after every insert.
		db.close();
	}

	public List<HashMap<String, String>> getAllMsg() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		return list;
	}

	/**
	 * Returns every row of msgs for all users, with no ordering applied.
	 */
	public List<HashMap<String, String>> getAllMsgs() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		query("select * from msgs", list);
		return list;
	}

	public List<HashMap<String, String>> getYtMsg(String desc) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		return list;
	}

	public List<HashMap<String, String>> getYtMsgs(String desc, int realCount) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// Sets a floor of 20 rows: a request for 5 becomes 20, while 35 stays 35.
		if (realCount < 20) {
			realCount = 20;
		}
		// The first argument is the current user's id; desc is wrapped in percent signs for a
		// substring match, so "ab" matches any FirstType containing "ab".
		String[] args = new String[] { String.valueOf(OKMSApp.getInstance().user.getUserId()), "%" + desc + "%" };
		// Compares desc to the text after the last slash of YT_FIRST_TYPE; only on a match are
		// messages whose Content contains the quoted phrase left out.
		if (TextUtils.equals(desc, YT_FIRST_TYPE.substring(YT_FIRST_TYPE.lastIndexOf("/") + 1))) {
			// The inner query takes the newest realCount rows by CreateTime, and the outer one
			// flips them to oldest first; CreateTime is text, so this is string order.
			query(" select Id,FirstType,Content,JumpUrl,CreateTime from (select * from msgs where UserID = ?"
					+ " AND FirstType like ?"
					+ " and Content not like '%发表了意见%' order by CreateTime desc LIMIT " + realCount + ") order by CreateTime asc", args, list);
		} else {
			query(" select Id,FirstType,Content,JumpUrl,CreateTime from (select * from msgs where UserID = ?"
					+ " AND FirstType like ?"
					+ " order by CreateTime desc LIMIT " + realCount + ") order by CreateTime asc", args, list);
		}
		return list;
	}

	public List<HashMap<String, String>> getXmMsg() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// FirstType is compared to the whole URL with no wildcards, and grouping by JumpUrl
		// returns one row per link, its other columns taken from one row of that group.
		query(" select FirstType,Content,JumpUrl,  CreateTime from msgs where UserID = ?"
				+ " AND FirstType like ? " + " group by JumpUrl",
				new String[] { String.valueOf(OKMSApp.getInstance().user.getUserId()), XM_FIRST_TYPE }, list);
		return list;
	}

	public List<HashMap<String, String>> getCzMsg() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// Same as getXmMsg but for the CZ_FIRST_TYPE category.
		query(" select FirstType,Content,JumpUrl,  CreateTime from msgs where UserID = ?"
				+ " AND FirstType like ? " + " group by JumpUrl",
				new String[] { String.valueOf(OKMSApp.getInstance().user.getUserId()), CZ_FIRST_TYPE }, list);
		return list;
	}

	@SuppressWarnings("deprecation")
	public void query(String sql, List<HashMap<String, String>> list) {
		// Runs the statement with no bound arguments.
		query(sql, null, list);
	}

	private void query(String sql, String[] args, List<HashMap<String, String>> list) {
		// Reads through its own helper instance and closes that connection once the rows are
		// copied.
		OKMSDbHelper dbHelper = new OKMSDbHelper(OKMSApp.getInstance());
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, args);

		// An empty result leaves the list unchanged; rows are appended after any entries the
		// caller already put in it.
		if (cursor != null && cursor.getCount() > 0) {
			String[] names = cursor.getColumnNames();
			int columns = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				for (int i = 0; i < columns; ++i) {
					// Every column is read as a string keyed by its column name, and SQL NULL
					// becomes a null value in the map.
					hashMap.put(names[i], cursor.getString(i));
				}
				list.add(hashMap);

			}
		}
		if (cursor != null)
			cursor.close();
		db.close();
	}

}
