/*
 * Local SQLite storage for the app's chat messages, friends, groups, organization members, notes,
 * cached images and web data, all reached through one database helper. Every method opens a
 * database from that helper for its own call, and most close it before returning. Many writes
 * imitate a replace: they delete rows matching a key, then insert the new row. Reads use a raw SQL
 * query turned into a list of column-name-to-text maps, which the typed methods copy into beans.
 * Friend, group and member rows are limited to the current server address, and friends and groups
 * also to the current user id, both read from the app singleton.
 */
package net.drarorel.okms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.drarorel.okms.pages.txl.chat.bean.ImMsgModel;
import net.drarorel.okms.pages.txl.contactlist.bean.Contact;
import net.drarorel.okms.pages.txl.contactlist.bean.Group;
import net.drarorel.okms.pages.txl.contactlist.bean.OrganizationMemberModel;

import org.json.JSONObject;

public class OKMSDAO {
    /**
     * Every method gets its database from this helper per call, so no connection is kept between
     * calls.
     */
    private OKMSDbHelper mDbHelper;
    private static final String XM_QUERY_TYPE = "DISC.png";
    private static final String CZ_QUERY_TYPE = "DISC.png";
    private static final String YT_QUERY_TYPE = "DISC.png";

    public OKMSDAO(Context ctx) {
        mDbHelper = new OKMSDbHelper(ctx);
    }

    /**
     * The two ids are sorted so that both directions of a chat give the same room.
     */
    public static String getRoomID(String from, String to) {
        // compareTo compares text, not numbers, so from "9" and to "10" are swapped because '9'
        // sorts after '1', giving "FRIEND_10_9". Calling with ("10", "9") gives the same id. A
        // null from throws NullPointerException.
        if (from.compareTo(to) > 0) {
            String tmp = from;
            from = to;
            to = tmp;
        }
        //创建房间的唯一id
        return String.format("FRIEND_%s_%s", from, to);
    }

    public static String getGroupRoomID(String groupID) {
        return String.format("GROUP_%s", groupID);
    }

    /**
     * Each JSON key becomes a column name, so every key must match a column of the table.
     */
    public void insert(String tableName, JSONObject json) throws Exception {
        ContentValues values = new ContentValues();
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            // getString turns numbers and booleans into their text form, so every value is stored
            // as a string.
            values.put(key, json.getString(key));
        }
        insert(tableName, values);
    }

    /**
     * Stores one chat row after removing any earlier copy, and sets the read flag of the whole
     * room to that of the new row.
     */
    public void insertIM(ContentValues values) throws Exception {

        String sql = " update im_msgs set isread = ? where roomid = ?";
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // The key is the pair of id and addtime. If either is absent from values, get returns null
        // and toString throws before anything is changed.
        db.delete("im_msgs", "id=? and addtime=?", new String[]{values.get("id").toString(), values.get("addtime").toString()});
        // This runs before the insert, so it changes only the rows already in the room. The new
        // row keeps its own isread from values.
        db.execSQL(sql, new Object[]{values.getAsInteger("isread"), values.getAsString("roomid")});
        db.insert("im_msgs", null, values);
        db.close();

    }

    /**
     * Replaces one friend row, keyed by UserId, server address and the logged-in user's id, so the
     * same friend can be stored separately for each account and server.
     */
    public void insertFriend(Contact bean){
        ContentValues values = new ContentValues();

        values.put("UserId", bean.getUserId());
        values.put("RealName", bean.getRealName());
        values.put("UserName", bean.getUserName());
        values.put("Server",OKMSApp.getInstance().user.serverIP);
        values.put("who",OKMSApp.getInstance().user.getUserId());
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Only the row with all three keys matching is removed. Friends stored under other servers
        // or users are left alone.
        db.delete("im_friends", "UserId=? AND Server=? AND who=?",
                new String[]{values.getAsString("UserId"), values.getAsString("Server"), values.getAsString("who")});
        db.insert("im_friends", null, values);
        db.close();
    }

    /**
     * Returns the friends saved for the current server and user as Contact beans. Only UserId,
     * RealName and UserName are copied, and the result is an empty list when there are no rows.
     */
    public ArrayList<Contact> selectFriend(){
        ArrayList<HashMap<String, String>> tempList = new ArrayList<>();
        // String.valueOf turns the server and user id into text for binding as query arguments.
        query("select UserId,RealName,UserName from im_friends where Server = ? AND who = ?",
                new String[]{String.valueOf(OKMSApp.getInstance().user.serverIP), String.valueOf(OKMSApp.getInstance().user.getUserId())}, tempList);
        ArrayList<Contact> beanList = new ArrayList<>();
        for (int i = 0; i < tempList.size(); i++) {
            Contact m = new Contact();
            m.setUserId(tempList.get(i).get("UserId"));
            m.setRealName(tempList.get(i).get("RealName"));
            m.setUserName(tempList.get(i).get("UserName"));
            beanList.add(m);
        }
        return  beanList;
    }

    /**
     * Deletes one friend only within the current server and user, the same scope that insertFriend
     * writes.
     */
    public void deleteFriend(String userid) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        db.execSQL("delete from im_friends where UserId = ? AND Server = ? AND who = ?",
                new Object[]{userid, String.valueOf(OKMSApp.getInstance().user.serverIP), String.valueOf(OKMSApp.getInstance().user.getUserId())});
        db.close();
    }

    /**
     * A general replace on one key column: every row whose whereName column equals the new value
     * is deleted, then the row is inserted.
     */
    public void insertSQL(String tableName, String whereName, ContentValues values) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // whereName is joined into the SQL text, so it must be a column name. values must hold
        // that key, or toString throws on null.
        db.delete(tableName, whereName + "=?", new String[]{values.get(whereName).toString()});
        db.insert(tableName, null, values);
        db.close();
    }

    public void insertSelfGroup(Group bean){
    }

    /**
     * Lists the groups of the current server and user, newest CreateDate first.
     */
    public ArrayList<Group> selectGroup(){
        ArrayList<HashMap<String, String>> tempList = new ArrayList<>();
        query("select ID,Name,Photo,Des,Creator,CreateDate,IsAdmin,GroupType,CanManage from im_groups where Server = ? AND who = ? order by CreateDate desc",
                new String[]{String.valueOf(OKMSApp.getInstance().user.serverIP), String.valueOf(OKMSApp.getInstance().user.getUserId())}, tempList);
        ArrayList<Group> beanList = new ArrayList<>();
        for (int i = 0; i < tempList.size(); i++) {
            // Only the ID is copied into each Group, although more columns are selected.
            Group m = new Group();
            m.setID(tempList.get(i).get("ID"));
            beanList.add(m);
        }
        return  beanList;
    }

    /**
     * Looks up one group by ID within the current server and user, copying ID and Name.
     */
    public Group selectOneGroup(String id){
        ArrayList<HashMap<String, String>> tempList = new ArrayList<>();
        query("select ID,Name,Photo,Des,Creator,CreateDate,IsAdmin,GroupType,CanManage from im_groups where ID = ? AND Server = ? AND who = ? order by CreateDate desc",
                new String[]{id, String.valueOf(OKMSApp.getInstance().user.serverIP), String.valueOf(OKMSApp.getInstance().user.getUserId())}, tempList);
        ArrayList<Group> beanList = new ArrayList<>();
        for (int i = 0; i < tempList.size(); i++) {
            Group m = new Group();
            m.setID(tempList.get(i).get("ID"));
            m.setName(tempList.get(i).get("Name"));
            beanList.add(m);
        }
        // When no row matches, get(0) on the empty list throws IndexOutOfBoundsException. When
        // several match, the one with the newest CreateDate is returned.
        return  beanList.get(0);
    }

    public void deleteGroup(String id) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        db.execSQL("delete from im_groups where ID = ? AND Server = ? AND who = ?",
                new Object[]{id, String.valueOf(OKMSApp.getInstance().user.serverIP), String.valueOf(OKMSApp.getInstance().user.getUserId())});
        db.close();
    }

    /**
     * Stores one organization member, tagged with the current server address.
     */
    public void insertMembers(OrganizationMemberModel m) {
        ContentValues values = new ContentValues();
        values.put("id", m.id);
        values.put("pid", m.pid);
        values.put("RealName", m.RealName);
        values.put("userName", m.userName);
        values.put("department", m.department);
        values.put("type", m.type);
        values.put("icon", m.icon);
        values.put("PinYinFull", m.PinYinFull);
        values.put("PinYinSimple", m.PinYinSimple);
        values.put("Enabled", m.Enabled);
        // Every insert writes IsFriend as "false". Re-inserting a member therefore resets a flag
        // set earlier by updateSomeOneInfo.
        values.put("IsFriend", "false");
        values.put("Mobile", m.Mobile);
        values.put("Server",OKMSApp.getInstance().user.serverIP);

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // The delete matches on id alone, so a row with the same id stored under another server is
        // also removed.
        db.delete("rabbit_im_friend", "id=?", new String[]{values.get("id").toString()});
        db.insert("rabbit_im_friend", null, values);
        db.close();
    }

    /**
     * Members of the current server as beans. IsFriend and Mobile are selected but not copied, and
     * selectSomeOneMembers is the way to read them.
     */
    public ArrayList<OrganizationMemberModel> selectMembers(){
        ArrayList<HashMap<String, String>> tempList = new ArrayList<>();
        query("select id,pid,RealName,userName,department,type,icon,PinYinFull,PinYinSimple,Enabled,IsFriend,Mobile from rabbit_im_friend where Server = ?",
                new String[]{String.valueOf(OKMSApp.getInstance().user.serverIP)}, tempList);

        ArrayList<OrganizationMemberModel> beanList = new ArrayList<>();
        for (int i = 0; i < tempList.size(); i++) {
            OrganizationMemberModel m = new OrganizationMemberModel();
            m.id = tempList.get(i).get("id");
            m.pid = tempList.get(i).get("pid");
            m.RealName = tempList.get(i).get("RealName");
            m.userName = tempList.get(i).get("userName");
            m.department = tempList.get(i).get("department");
            m.type = tempList.get(i).get("type");
            m.icon = tempList.get(i).get("icon");
            m.PinYinFull = tempList.get(i).get("PinYinFull");
            m.PinYinSimple = tempList.get(i).get("PinYinSimple");
            m.Enabled = tempList.get(i).get("Enabled");
            beanList.add(m);
        }

        return  beanList;
    }

    /**
     * Raw rows of the current server's members under one parent pid. Every column is returned as a
     * map entry named after the column.
     */
    public ArrayList<HashMap<String, String>> getAddMembers(String pid){
        ArrayList<HashMap<String, String>> tempList = new ArrayList<>();
        query("select * from rabbit_im_friend where Server = ? AND pid = ?",
                new String[]{String.valueOf(OKMSApp.getInstance().user.serverIP), pid}, tempList);
        return  tempList;
    }

    /**
     * Returns the first matching row as a map, or null when the id has no row on the current
     * server.
     */
    public HashMap<String, String> selectSomeOneMembers(String id){
        ArrayList<HashMap<String, String>> tempList = new ArrayList<>();
        query("select id,pid,RealName,userName,department,type,icon,PinYinFull,PinYinSimple,Enabled,IsFriend,Mobile from rabbit_im_friend where id = ? AND Server = ?",
                new String[]{id, String.valueOf(OKMSApp.getInstance().user.serverIP)}, tempList);
        if(tempList.size()>0){
            return  tempList.get(0);
        }else{
            return null;
        }
    }

    /**
     * Writes the text given in fris, for example "true" or "false" as insertMembers uses, into
     * IsFriend for one member of the current server.
     */
    public void updateSomeOneInfo(String id,String fris){
        String sql = " update rabbit_im_friend set IsFriend = ? where id = ? AND Server = ?";
        mDbHelper.getWritableDatabase().execSQL(sql, new Object[]{fris, id, String.valueOf(OKMSApp.getInstance().user.serverIP)});

    }

    /**
     * Removes members of the current server only. Rows stored for other servers stay.
     */
    public void deleteAllMembers() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL("delete from rabbit_im_friend where Server = ?",
                new Object[]{String.valueOf(OKMSApp.getInstance().user.serverIP)});
        db.close();

    }

    /**
     * Builds the rabbit_im_msg row for a chat message. Numbers are stored as text, and the success
     * column comes from m.success.
     */
    private ContentValues modelToContenValues(ImMsgModel m,String roomId,int success){
        ContentValues values = new ContentValues();
        values.put("fromuid", m.fromuid);
        values.put("touid", m.touid);
        values.put("isgroup",""+m.isgroup);
        values.put("fromrealname", m.fromrealname);
        values.put("torealname", m.torealname);
        values.put("id0", m.id0);
        values.put("id1", m.id1);
        values.put("msgtime", m.msgtime);
        values.put("msgtype", m.msgtype);
        values.put("filename", m.filename);
        values.put("msg", m.msg);
        values.put("duration", m.duration +"");
        // success is written from the model's own field, not from the method argument.
        values.put("success",m.success+"");
        values.put("roomid",roomId);
        // Images are joined with commas: ["a.jpg", "b.jpg"] becomes "a.jpg,b.jpg". An empty list
        // stores "". A null list leaves the column out of the row. selectIMmessage splits this
        // text again.
        if(m.imglist!=null){
            String imglist = "";
            for(int i=0;i<m.imglist.size();i++){
                if(i==0){
                    imglist = m.imglist.get(i);
                }else{
                    imglist += ","+m.imglist.get(i);
                }
            }
            values.put("imglist",imglist);
        }
        return values;
    }

    /**
     * Replaces a chat message keyed by id0 alone, so a row with the same id0 in another room is
     * also deleted.
     */
    public void insertIMmessage(ImMsgModel m,String roomId,int success){
        ContentValues values = modelToContenValues(m,roomId,success);

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // A missing id0 makes get return null, and toString then throws before the insert.
        db.delete("rabbit_im_msg", "id0=?", new String[]{values.get("id0").toString()});
        db.insert("rabbit_im_msg", null, values);
        db.close();
    }

    /**
     * A row is deleted only when both the message id and the room match.
     */
    public void deleteIMByMessageId(String id0,String roomId) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL("delete from rabbit_im_msg where id0 = ? AND roomid = ?", new Object[]{id0, roomId});
        db.close();
    }

    /**
     * Messages of one room in ascending msgtime order, as stored values compare.
     */
    public ArrayList<ImMsgModel> selectIMmessage(String roomid){
        List<HashMap<String, String>> tempList = new ArrayList<>();
        query("select fromuid,touid,isgroup,fromrealname,torealname,id0,id1,msgtime,msgtype,msg,filename,duration,imglist,success from rabbit_im_msg where roomid=? order by msgtime asc",new String[]{roomid}, tempList);
        // A room with no messages gives null, not an empty list, so callers must check for null.
        ArrayList<ImMsgModel> beanList = null;

        if(tempList.size()>0){
            beanList = new ArrayList<ImMsgModel>();
            for (int i = 0; i < tempList.size(); i++) {
                ImMsgModel m = new ImMsgModel();
                m.fromuid = tempList.get(i).get("fromuid");
                m.touid = tempList.get(i).get("touid");
                m.fromrealname = tempList.get(i).get("fromrealname");
                m.torealname = tempList.get(i).get("torealname");
                m.id0 = tempList.get(i).get("id0");
                m.id1 = tempList.get(i).get("id1");
                // msgtype, isgroup and success are parsed with parseInt. A null or non-numeric
                // value throws NumberFormatException and ends the whole read.
                m.msgtype = Integer.parseInt(tempList.get(i).get("msgtype"));
                m.msgtime = tempList.get(i).get("msgtime");
                m.msg = tempList.get(i).get("msg");
                m.filename = tempList.get(i).get("filename");
                m.isgroup = Integer.parseInt(tempList.get(i).get("isgroup"));
                // Only duration has a default: a null column gives 0.
                m.duration = Integer.parseInt(tempList.get(i).get("duration")!=null?tempList.get(i).get("duration"):"0");
                String imglistS = tempList.get(i).get("imglist");
                if(imglistS!=null){
                    // A stored "" splits into one empty string, so that row gets a list of size 1.
                    // Arrays.asList gives a fixed-size list, so adding to it or removing from it
                    // throws.
                    String[] imglistSS = imglistS.split(",");
                    m.imglist = Arrays.asList(imglistSS);
                }
                m.success = Integer.parseInt(tempList.get(i).get("success"));

                beanList.add(m);
            }
        }

        return  beanList;
    }

    /**
     * Finds the row by id1 and room, so id0 itself can be rewritten. success is taken from the
     * argument, not from m.success.
     */
    public void updateIMmessage(ImMsgModel m,String roomId,int success){
        String sql = " update rabbit_im_msg set id0 = ? , success = ?, msg = ? where id1 = ? AND "+" roomid = ?";
        mDbHelper.getWritableDatabase().execSQL(sql, new Object[]{m.id0, "" + success, m.msg, m.id1, roomId});

    }

    /**
     * A plain insert with no delete first, so one url can end up in several rows.
     */
    public void insertImg(ContentValues values) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.insert("web_images", null, values);
        db.close();
    }

    /**
     * Returns the cached path of the first row for the url, or "" when the url has none.
     */
    public String getWebimg(String url){

        List<HashMap<String, String>> tempList = new ArrayList<>();
        query("select path from web_images where url=?", new String[]{url}, tempList);
        String path = "";
        if(tempList.size()>0) {
            path = tempList.get(0).get("path");
        }
        return  path;
    }

    public List<HashMap<String, String>> getIm() {
        return null;
    }

    /**
     * Every row of courses_local as text maps, from the list that query fills and returns.
     */
    public List<HashMap<String, String>> queryELCourseLocals() {
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        return query("select * from courses_local", null, list);
    }

    /**
     * SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and that value
     * is not checked here.
     */
    public void insert(String tableName, ContentValues values) throws Exception {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.insert(tableName, null, values);
        db.close();

    }

    /**
     * whereClause is used as written with no bound arguments. A null clause deletes every row of
     * the table.
     */
    public void remove(String tableName, String whereClause) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        db.delete(tableName, whereClause, null);
        db.close();

    }

    /**
     * Null where-arguments make delete remove every row of the table.
     */
    public void clear(String tableName) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.delete(tableName, null, null);
        db.close();
    }

    /**
     * Only groups with isSys = '1', as raw maps.
     */
    public List<HashMap<String, String>> queryGroups() {
        return query("select id,name,description,avatar from im_groups where isSys='1'  ", null, new ArrayList<HashMap<String, String>>());
    }

    public List<HashMap<String, String>> queryFriends() {
        return query("select friend_id, friend_name, sign, section_id, section_name, isFriend from im_friends", null, new ArrayList<HashMap<String, String>>());
    }

    /**
     * All saved notes of one LiteratureId as raw maps.
     */
    public List<HashMap<String, String>> queryNotes(String LiteratureId) {
        return query("select * from dis_notes2 where LiteratureId=?", new String[]{LiteratureId}, new ArrayList<HashMap<String, String>>());

    }

    /**
     * Replaces all notes of one LiteratureId with the given list. An empty list just deletes them.
     */
    public void inertNotes(List<ContentValues> valuesList, String LiteratureId) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // The delete and each insert run without a transaction, so each one is committed on its
        // own.
        db.delete("dis_notes2", "LiteratureId=?",
                new String[]{LiteratureId});
        for (ContentValues values : valuesList) {
            db.insert("dis_notes2", null, values);
        }
        db.close();

    }

    public List<HashMap<String, String>> queryMembers(String pid) {
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        return query("select * from members where pid=?", new String[]{pid},
                list);
    }

    /**
     * Replaces the whole members table with the given rows.
     */
    public void inertMembers(List<ContentValues> valuesList) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // The transaction commits the wipe and all inserts together. A failed single insert
        // returns -1 and is skipped, and the rest still commit.
        db.beginTransaction();
        db.delete("members", null, null);
        for (ContentValues values : valuesList) {
            db.insert("members", null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Appends the result rows to the caller's list and returns that same list, so callers can pass
     * a new list inline and return the result directly.
     */
    public List<HashMap<String, String>> query(String sql, String[] args,
                                               List<HashMap<String, String>> list) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        // fetchItems reads and closes the cursor before the database is closed, because a cursor
        // cannot be read after its database closes.
        fetchItems(cursor, list);
        db.close();
        return list;
    }

    /**
     * column is split on commas only, so "id,name" selects two columns. Spaces are not trimmed, so
     * in "id, name" the second name is " name".
     */
    public List<HashMap<String, String>> query(String tableName, String column,
                                               String whereClause, String[] whereArgs, String groupBy,
                                               String having, String orderBy, String limit) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.query(tableName, column.split(","), whereClause,
                whereArgs, groupBy, having, orderBy, limit);
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        fetchItems(cursor, list);
        db.close();
        return list;
    }

    /**
     * Turns each cursor row into a map from column name to getString text. SQL NULL becomes a null
     * value. An empty or null cursor leaves the list as it was, and a non-null cursor is always
     * closed.
     */
    public void fetchItems(Cursor cursor, List<HashMap<String, String>> list) {
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                String[] columns = cursor.getColumnNames();
                int nColumns = cursor.getColumnCount();
                while (cursor.moveToNext()) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    int i = 0;
                    while (i < nColumns) {
                        String value = cursor.getString(i);
                        map.put(columns[i], value);
                        i++;
                    }
                    list.add(map);
                }
            }
            cursor.close();
        }
    }

    /**
     * A JumpUrl without a scheme gets "http://" first, so lookups and stored rows keep the same
     * form. Without a JumpUrl no earlier row is looked up. The helper does the insert.
     */
    public void insertMsg(ContentValues values) {
        mDbHelper.insertMsg(values);
    }

    /**
     * Newest CreateTime among the current user's rows in msgs.
     */
    public String getLastTime() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Cursor cursor = db
                .rawQuery(
                        " select max(CreateTime) CreateTime from msgs where UserID = ?",
                        new String[]{String.valueOf(OKMSApp.getInstance().user.getUserId())});
        String maxTime = null;

        // An aggregate without GROUP BY always returns one row. With no matching messages that row
        // holds NULL, so null is returned, and "0" is returned only when the cursor is null.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            maxTime = cursor.getString(cursor
                    .getColumnIndex("CreateTime"));
            cursor.close();
            db.close();
            return maxTime;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            return "0";
        }
    }

    /**
     * Works like query with fetchItems, but takes no bound arguments, fills the caller's list
     * without returning it, and opens the writable database.
     */
    public void query(String sql, List<HashMap<String, String>> list) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor != null && cursor.getCount() > 0) {
            String[] columns = cursor.getColumnNames();
            int nColumns = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                HashMap<String, String> map = new HashMap<String, String>();
                int i = 0;
                while (i < nColumns) {
                    String value = cursor.getString(i);
                    map.put(columns[i], value);
                    i++;
                }
                list.add(map);
            }

        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
    }

    /**
     * "Url" is the null-column hack: an empty values set still inserts a row, with Url set to
     * NULL.
     */
    public void insertShareImgs(ContentValues values) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.insert("photos", "Url", values);
        db.close();
    }

    /**
     * Returns the Bitmap blob of the first row for the url, or null when there is none.
     */
    public byte[] queryShareImgs(String url) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(
                "select * from photos where Url = ?", new String[]{url});
        byte[] bitmapByte = null;
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                // If photos has no Bitmap column, getColumnIndex gives -1 and getBlob throws.
                bitmapByte = cursor.getBlob(cursor
                        .getColumnIndex("Bitmap"));
            }
            cursor.close();
        }
        return bitmapByte;
    }

    /**
     * "title" is the null-column hack, so an empty values set still inserts a row, with title set
     * to NULL.
     */
    public void insertWebInfo(ContentValues values) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.insert("web_infos", "title", values);
        db.close();
    }
}
