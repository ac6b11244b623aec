/*
 * Wraps DBFlow behind one shared instance. It offers generic insert, update, delete and paged
 * query for any BaseModel, plus operations on chat-message rows (DbImModel) and home-list rows
 * (DbHomeMsgModel). Converters map those rows to and from the UI beans ImMsgModel and
 * HomeDataModel. Home rows are scoped by pKey = serverIP + userId, read from OKMSApp at each call,
 * so a user change changes which rows are read and written. The IM delete-by-id and update calls
 * run async and return before the write ends; the other methods complete on the calling thread.
 */
package net.drarorel.okms.data;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.data.model.DbHomeMsgModel;
import net.drarorel.okms.data.model.DbHomeMsgModel_Table;
import net.drarorel.okms.data.model.DbImModel;
import net.drarorel.okms.data.model.DbImModel_Table;
import net.drarorel.okms.pages.home.home.bean.HomeDataModel;
import net.drarorel.okms.pages.txl.chat.bean.ImMsgModel;

public class DbManager<T extends BaseModel> {
    static DbManager dbManager;

    /**
     * Lazily creates the instance with double-checked locking. It is raw-typed, so T is unchecked
     * for callers.
     */
    public static DbManager getInstance() {
        if(dbManager == null) {
            synchronized (DbManager.class) {
                if(dbManager == null) {
                    dbManager = new DbManager();
                }
            }
        }
        return dbManager;
    }

    public void dbInsert(T t) {
        t.insert();
    }

    public void dbInsert(List<T> tList){
        // Passes null callbacks, so nothing is reported back to the caller.
        dbInsertForResult(tList,null,null);
    }

    /**
     * Although the transaction is begun with beginTransactionAsync, executeSync runs it on the
     * calling thread. The success or error callback fires before this method returns, and either
     * may be null.
     */
    public void dbInsertForResult(List<T> tList,final Transaction.Success success,final Transaction.Error error){
        FlowManager.getDatabase(AppDatabase.class)
                .beginTransactionAsync(new ProcessModelTransaction.Builder<>(new ProcessModelTransaction.ProcessModel<T>() {
                    @Override
                    public void processModel(T o, DatabaseWrapper wrapper) {

                    }
                }).addAll(tList).build())  // add elements (can also handle multiple)
                .success(success)
                .error(error)
                .build()
                .executeSync();
    }

    public void delete(T t) {
        t.delete();
    }

    public void update(T t) {
        t.update();
    }
    /**
     * Skips nowSize rows and returns up to queryCount. For example, nowSize 20 and queryCount 10
     * give rows 21 to 30. There is no ORDER BY, so page order is whatever SQLite returns.
     */
    public List<T> dbQuery(Class<T> tableType, int nowSize, int queryCount) {
        List<T> list=new ArrayList<>();
        list = SQLite.select().from(tableType).limit(queryCount).offset(nowSize).queryList();
        return list;
    }

    public void dbImInsert(DbImModel dbImModel) {
        // Removes any row with the same id0 in any room before saving, so storing a message again
        // replaces it instead of duplicating it.
        SQLite.delete(DbImModel.class).where(DbImModel_Table.id0.is(dbImModel.id0)).execute();
        dbImModel.save();
    }

    /**
     * 删除IM消息
     * @param id
     * @param roomId
     */
    public void dbImDeleteById(String id,String roomId){
        // The model only carries id0 and roomId to the overload below.
        DbImModel dbImModel=new DbImModel();
        dbImModel.id0=id;
        dbImModel.roomId=roomId;
        dbImDeleteById(dbImModel);
    }
    public void dbImDeleteById(DbImModel dbImModel){

        // Both id0 and roomId must match. The delete is async, so the row may still be readable
        // right after this returns.
        SQLite.delete(DbImModel.class).where(DbImModel_Table.id0.is(dbImModel.id0))
                .and(DbImModel_Table.roomId.is(dbImModel.roomId))
                .async()
                .execute();

    }

    public ArrayList<ImMsgModel> dbImSelect(String roomId, int num) {
        long totalNum = getImMsgModelTotal(roomId);
        // The offset is total minus 10 whatever num is. With 35 rows and num 10, offset 25 gives
        // the last 10 by msgTime. num 20 still yields at most 10 rows. Under 10 rows the offset is
        // negative, which SQLite treats as 0. num of 0 or less returns the whole room.
        int startNum = (int) totalNum-10;
        return dbImSelect(roomId,startNum,num);
    }

    public long getImMsgModelTotal(String roomId) {
        long count = SQLite.selectCountOf().from(DbImModel.class).where(DbImModel_Table.roomId.is(roomId)).count();
        return count;
    }

    /**
     * Returns null rather than an empty list when nothing matches, so callers must check for null.
     */
    public ArrayList<ImMsgModel> dbImSelect(String roomId,int startNum, int num) {
        ArrayList<ImMsgModel> list = new ArrayList<>();
        List<DbImModel> dbImModels = new ArrayList<>();
        if(num > 0) {
            // DBFlow writes ORDER BY before LIMIT and OFFSET in the SQL, so the window is cut from
            // rows already sorted by msgTime.
            dbImModels = SQLite.select().from(DbImModel.class).where(DbImModel_Table.roomId.is(roomId)).limit(num).offset(startNum).orderBy(DbImModel_Table.msgTime.asc()).queryList();
        } else {
            dbImModels = SQLite.select().from(DbImModel.class).where(DbImModel_Table.roomId.is(roomId)).orderBy(DbImModel_Table.msgTime.asc()).queryList();
        }
        if(dbImModels.size() > 0) {
            for(DbImModel dbImModel : dbImModels) {
                ImMsgModel imMsgModel = convert2ImMsgModel(dbImModel);
                list.add(imMsgModel);
            }
            return list;
        } else {
            return null;
        }
    }

    public void dbImUpdate(DbImModel dbImModel) {
        // Finds the row by id1 and roomId, which lets this call change id0 as well as success and
        // msg. It runs async.
        SQLite.update(DbImModel.class).set(DbImModel_Table.id0.eq(dbImModel.id0), DbImModel_Table.success.eq(dbImModel.success), DbImModel_Table.msg.eq(dbImModel.msg)).where(DbImModel_Table.id1.is(dbImModel.id1)).and(DbImModel_Table.roomId.is(dbImModel.roomId)).async().execute();
    }

    /**
     * Pages of 20, newest date first, for the current user's pKey. startNum 40 gives rows 41 to
     * 60. An empty result is an empty list, not null.
     */
    public ArrayList<HomeDataModel> dbHomeListQuery(int startNum) {
        ArrayList<HomeDataModel> list = new ArrayList<>();
        List<DbHomeMsgModel> dbHomeMsgModels = new ArrayList<>();
        dbHomeMsgModels = SQLite.select().from(DbHomeMsgModel.class)
                .where(DbHomeMsgModel_Table.pKey.is(OKMSApp.getInstance().user.serverIP + OKMSApp.getInstance().user.getUserId()))
                .orderBy(DbHomeMsgModel_Table.date.desc()).limit(20).offset(startNum).queryList();

        if(dbHomeMsgModels.size() != 0) {
            for(DbHomeMsgModel dbHomeMsgModel : dbHomeMsgModels) {
                HomeDataModel homeDataModel = dbConvert2HomeDataModel(dbHomeMsgModel);
                list.add(homeDataModel);
            }
        }
        return list;
    }

    public ArrayList<HomeDataModel> dbHomeListQueryAll() {
        ArrayList<HomeDataModel> list = new ArrayList<>();
        List<DbHomeMsgModel> dbHomeMsgModels = new ArrayList<>();
        dbHomeMsgModels = SQLite.select().from(DbHomeMsgModel.class)
                .where(DbHomeMsgModel_Table.pKey.is(OKMSApp.getInstance().user.serverIP + OKMSApp.getInstance().user.getUserId()))
                .orderBy(DbHomeMsgModel_Table.date.desc()).queryList();

        if(dbHomeMsgModels.size() != 0) {
            for(DbHomeMsgModel dbHomeMsgModel : dbHomeMsgModels) {
                HomeDataModel homeDataModel = dbConvert2HomeDataModel(dbHomeMsgModel);
                list.add(homeDataModel);
            }
        }
        return list;
    }

    /**
     * Each item runs its own lookup and write, with no enclosing transaction.
     */
    public void dbHomeDataInsertList(ArrayList<HomeDataModel> list) {
        for(HomeDataModel homeDataModel: list) {
            dbHomeDataInsertItem(homeDataModel);
        }
    }

    /**
     * Upserts one home row. dbConvert2DbHomeMsgModel copies homeId into both id and groupId, so
     * they are either both empty or both set, and that decides the branch.
     */
    public void dbHomeDataInsertItem(HomeDataModel homeDataModel) {
        DbHomeMsgModel newModel = dbConvert2DbHomeMsgModel(homeDataModel);
        DbHomeMsgModel existModel = null;
        // Without an id, rows are matched by pKey and title among those that also lack both ids.
        // Example: two stored rows titled "X" with no ids, so the first is updated and the second
        // deleted.
        if(TextUtils.isEmpty(newModel.id) && TextUtils.isEmpty(newModel.groupId)) {
            List<DbHomeMsgModel> dbHomeMsgModels = SQLite.select().from(DbHomeMsgModel.class).where(DbHomeMsgModel_Table.pKey.is(newModel.pKey)).and(DbHomeMsgModel_Table.title.is(newModel.title)).queryList();
            ArrayList<DbHomeMsgModel> models = new ArrayList<>();
            if(dbHomeMsgModels.size() > 0) {
                for(int i = 0; i < dbHomeMsgModels.size(); i++) {
                    DbHomeMsgModel tempModel = dbHomeMsgModels.get(i);
                    if(TextUtils.isEmpty(tempModel.id) && TextUtils.isEmpty(tempModel.groupId)) {
                        models.add(dbHomeMsgModels.get(i));
                    }
                }
                if(models.size() > 0) {
                    existModel = models.get(0);
                    for(int i = 1; i < models.size(); i++) {
                        models.get(i).delete();
                    }
                }
            }
        } else {
            List<DbHomeMsgModel> dbHomeMsgModels = SQLite.select().from(DbHomeMsgModel.class)
                    .where(DbHomeMsgModel_Table.pKey.is(newModel.pKey))
                    .and(DbHomeMsgModel_Table.id.is(newModel.id))
                    .and(DbHomeMsgModel_Table.groupId.is(newModel.groupId))
                    .queryList();
            // Keeps the first match and deletes the rest, so at most one row per pKey/id/groupId
            // survives.
            if(dbHomeMsgModels.size() > 0) {
                existModel = dbHomeMsgModels.get(0);
                for(int i = 1; i < dbHomeMsgModels.size(); i++) {
                    dbHomeMsgModels.get(i).delete();
                }
            }
        }
        if(existModel == null) {
            newModel.insert();
        } else {
            // Copies the new values onto the stored row, leaving its pKey, id and groupId as they
            // were, so update() rewrites that row instead of adding another.
            existModel.date = newModel.date;
            existModel.newCount = newModel.newCount;
            existModel.title = newModel.title;
            existModel.user = newModel.user;
            existModel.content = newModel.content;
            existModel.type = newModel.type;
            existModel.isDelete = newModel.isDelete;
            existModel.isTop = newModel.isTop;
            existModel.imgUrl = newModel.imgUrl;
            existModel.sourceId = newModel.sourceId;
            existModel.update();
        }
    }

    /**
     * Numeric fields are stored as strings through + "". Images are joined with commas, so [a.jpg,
     * b.jpg] becomes "a.jpg,b.jpg". A null list leaves imgList unset, and an empty list gives "".
     */
    public DbImModel convert2DbImModel(ImMsgModel msgModel, String roomId) {
        DbImModel dbImModel = new DbImModel();
        dbImModel.fromUid = msgModel.fromuid;
        dbImModel.toUid = msgModel.touid;
        dbImModel.isGroup = msgModel.isgroup + "";
        dbImModel.fromRealName = msgModel.fromrealname;
        dbImModel.toRealName = msgModel.torealname;
        dbImModel.id0 = msgModel.id0;
        dbImModel.id1 = msgModel.id1;
        dbImModel.msgTime = msgModel.msgtime;
        dbImModel.msgType = msgModel.msgtype + "";
        dbImModel.fileName = msgModel.filename;
        dbImModel.msg = msgModel.msg;
        dbImModel.duration = msgModel.duration + "";
        dbImModel.success = msgModel.success + "";
        dbImModel.roomId = roomId;
        StringBuffer sb = new StringBuffer();
        if(msgModel.imglist != null) {
            for (int j = 0; j < msgModel.imglist.size(); j++) {
                if (j == 0) {
                    sb.append(msgModel.imglist.get(j));
                } else {
                    sb.append(",");
                    sb.append(msgModel.imglist.get(j));
                }
            }
            dbImModel.imgList = sb.toString();
        }
        return dbImModel;
    }

    /**
     * msgType, isGroup and success go through Integer.parseInt, which throws NumberFormatException
     * on null or non-numeric text; only duration defaults to 0. roomId is not copied across.
     */
    public ImMsgModel convert2ImMsgModel(DbImModel dbImModel) {
        ImMsgModel imMsgModel = new ImMsgModel();
        imMsgModel.fromuid = dbImModel.fromUid;
        imMsgModel.touid = dbImModel.toUid;
        imMsgModel.fromrealname = dbImModel.fromRealName;
        imMsgModel.torealname = dbImModel.toRealName;
        imMsgModel.id0 = dbImModel.id0;
        imMsgModel.id1 = dbImModel.id1;
        imMsgModel.msgtype = Integer.parseInt(dbImModel.msgType);
        imMsgModel.msgtime = dbImModel.msgTime;
        imMsgModel.msg = dbImModel.msg;
        imMsgModel.filename = dbImModel.fileName;
        imMsgModel.isgroup = Integer.parseInt(dbImModel.isGroup);
        imMsgModel.duration = Integer.parseInt(dbImModel.duration != null ? dbImModel.duration : "0");
        if(dbImModel.imgList != null) {
            // Arrays.asList gives a fixed-size list, and "" splits into one empty entry.
            imMsgModel.imglist = Arrays.asList(dbImModel.imgList.split(","));
        }
        imMsgModel.success = Integer.parseInt(dbImModel.success);
        return imMsgModel;
    }

    public HomeDataModel dbConvert2HomeDataModel(DbHomeMsgModel model) {
        HomeDataModel homeDataModel = new HomeDataModel();
        // Prefers a non-empty groupId, else id. The row's user and isDelete fields are not carried
        // over.
        homeDataModel.homeId = (model.groupId != null && !model.groupId.equals("")) ? model.groupId : model.id;
        homeDataModel.time = model.date;
        homeDataModel.headerUnreadNum = model.newCount;
        homeDataModel.title = model.title;
        homeDataModel.content = model.content;
        homeDataModel.type = model.type;
        homeDataModel.isTop = model.isTop;
        homeDataModel.headerImageUrl = model.imgUrl;
        homeDataModel.guid = model.sourceId;
        return homeDataModel;
    }

    public DbHomeMsgModel dbConvert2DbHomeMsgModel(HomeDataModel homeDataModel) {
        DbHomeMsgModel dbHomeMsgModel = new DbHomeMsgModel();
        dbHomeMsgModel.id = homeDataModel.homeId;
        // Writing homeId to both columns is what keeps the two lookup branches in
        // dbHomeDataInsertItem exclusive.
        dbHomeMsgModel.groupId = homeDataModel.homeId;
        dbHomeMsgModel.date = homeDataModel.time;
        dbHomeMsgModel.newCount = homeDataModel.headerUnreadNum;
        dbHomeMsgModel.title = homeDataModel.title;
        dbHomeMsgModel.user = "";
        dbHomeMsgModel.content = homeDataModel.content;
        dbHomeMsgModel.type = homeDataModel.type;
        dbHomeMsgModel.isDelete = false;
        dbHomeMsgModel.isTop = homeDataModel.isTop;
        dbHomeMsgModel.imgUrl = homeDataModel.headerImageUrl;
        dbHomeMsgModel.sourceId = homeDataModel.guid;
        // Stamps the row with the current user's scope key, the same key the home queries filter
        // on.
        dbHomeMsgModel.pKey = OKMSApp.getInstance().user.serverIP + OKMSApp.getInstance().user.getUserId();
        return dbHomeMsgModel;
    }
}
