/*
 * Maps DbImModel rows to and from the SQLite table `DbImModel` for DBFlow. Its long key `id` is
 * auto-incremented. The other fifteen fields are stored as TEXT, including flag-like ones such as
 * isGroup and success. A static Property per column supports typed queries, and the bind methods,
 * the two INSERT statements and loadFromCursor all follow the same column order. Inserts leave
 * `id` for SQLite to assign, and updateAutoIncrement then copies it back into the model.
 */
package net.drarorel.okms.data.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Adapter built against a DatabaseDefinition; adding a field to DbImModel means adding it at the
 * same position in every column list here.
 */
public final class DbImModel_Table extends ModelAdapter<DbImModel> {
  /**
   * Primary Key
   */
  public static final Property<Long> id = new Property<Long>(DbImModel.class, "id");

  public static final Property<String> fromUid = new Property<String>(DbImModel.class, "fromUid");

  public static final Property<String> toUid = new Property<String>(DbImModel.class, "toUid");

  public static final Property<String> isGroup = new Property<String>(DbImModel.class, "isGroup");

  public static final Property<String> fromRealName = new Property<String>(DbImModel.class, "fromRealName");

  public static final Property<String> toRealName = new Property<String>(DbImModel.class, "toRealName");

  public static final Property<String> id0 = new Property<String>(DbImModel.class, "id0");

  public static final Property<String> id1 = new Property<String>(DbImModel.class, "id1");

  public static final Property<String> msgTime = new Property<String>(DbImModel.class, "msgTime");

  public static final Property<String> msgType = new Property<String>(DbImModel.class, "msgType");

  public static final Property<String> msg = new Property<String>(DbImModel.class, "msg");

  public static final Property<String> roomId = new Property<String>(DbImModel.class, "roomId");

  public static final Property<String> fileName = new Property<String>(DbImModel.class, "fileName");

  public static final Property<String> duration = new Property<String>(DbImModel.class, "duration");

  public static final Property<String> imgList = new Property<String>(DbImModel.class, "imgList");

  public static final Property<String> success = new Property<String>(DbImModel.class, "success");

  /**
   * Order matches getCreationQuery: id first, then the fifteen text columns.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, fromUid, toUid, isGroup, fromRealName, toRealName, id0, id1, msgTime, msgType, msg, roomId, fileName, duration, imgList, success};

  public DbImModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DbImModel> getModelClass() {
    return DbImModel.class;
  }

  @Override
  public final DbImModel newInstance() {
    return new DbImModel();
  }

  /**
   * The name is quoted before matching, so "msg" and "`msg`" resolve alike; any unknown name
   * throws IllegalArgumentException instead of returning null.
   */
  @Override
  public final Property getProperty(String name) {
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`fromUid`": {
        return fromUid;
      }
      case "`toUid`": {
        return toUid;
      }
      case "`isGroup`": {
        return isGroup;
      }
      case "`fromRealName`": {
        return fromRealName;
      }
      case "`toRealName`": {
        return toRealName;
      }
      case "`id0`": {
        return id0;
      }
      case "`id1`": {
        return id1;
      }
      case "`msgTime`": {
        return msgTime;
      }
      case "`msgType`": {
        return msgType;
      }
      case "`msg`": {
        return msg;
      }
      case "`roomId`": {
        return roomId;
      }
      case "`fileName`": {
        return fileName;
      }
      case "`duration`": {
        return duration;
      }
      case "`imgList`": {
        return imgList;
      }
      case "`success`": {
        return success;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  /**
   * Called after an insert with the row id SQLite produced; if it returns 42, model.id becomes 42
   * and exists() then finds that row.
   */
  @Override
  public final void updateAutoIncrement(DbImModel model, Number id) {
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(DbImModel model) {
    return model.id;
  }

  /**
   * Names the key column `id`, which is separate from the text columns id0 and id1.
   */
  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Writes the fifteen non-key columns, leaving `id` for the database; a null field is stored as
   * SQL NULL.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, DbImModel model) {

    values.put("`fromUid`", model.fromUid != null ? model.fromUid : null);
    values.put("`toUid`", model.toUid != null ? model.toUid : null);
    values.put("`isGroup`", model.isGroup != null ? model.isGroup : null);
    values.put("`fromRealName`", model.fromRealName != null ? model.fromRealName : null);
    values.put("`toRealName`", model.toRealName != null ? model.toRealName : null);
    values.put("`id0`", model.id0 != null ? model.id0 : null);
    values.put("`id1`", model.id1 != null ? model.id1 : null);
    values.put("`msgTime`", model.msgTime != null ? model.msgTime : null);
    values.put("`msgType`", model.msgType != null ? model.msgType : null);
    values.put("`msg`", model.msg != null ? model.msg : null);
    values.put("`roomId`", model.roomId != null ? model.roomId : null);
    values.put("`fileName`", model.fileName != null ? model.fileName : null);
    values.put("`duration`", model.duration != null ? model.duration : null);
    values.put("`imgList`", model.imgList != null ? model.imgList : null);
    values.put("`success`", model.success != null ? model.success : null);
  }

  /**
   * Puts the key first and then reuses bindToInsertValues, giving all sixteen columns for when
   * `id` is already set.
   */
  @Override
  public final void bindToContentValues(ContentValues values, DbImModel model) {
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  /**
   * Indices are 1-based and offset by start: with start 0, fromUid binds at 1 and success at 15,
   * matching the fifteen placeholders of getInsertStatementQuery in order; every value here is
   * bound as text or NULL.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DbImModel model, int start) {
    statement.bindStringOrNull(1 + start, model.fromUid);
    statement.bindStringOrNull(2 + start, model.toUid);
    statement.bindStringOrNull(3 + start, model.isGroup);
    statement.bindStringOrNull(4 + start, model.fromRealName);
    statement.bindStringOrNull(5 + start, model.toRealName);
    statement.bindStringOrNull(6 + start, model.id0);
    statement.bindStringOrNull(7 + start, model.id1);
    statement.bindStringOrNull(8 + start, model.msgTime);
    statement.bindStringOrNull(9 + start, model.msgType);
    statement.bindStringOrNull(10 + start, model.msg);
    statement.bindStringOrNull(11 + start, model.roomId);
    statement.bindStringOrNull(12 + start, model.fileName);
    statement.bindStringOrNull(13 + start, model.duration);
    statement.bindStringOrNull(14 + start, model.imgList);
    statement.bindStringOrNull(15 + start, model.success);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, DbImModel model) {
    // The key takes index 1 and the rest shift by one, so fromUid goes to 2 and success to 16,
    // lining up with the sixteen placeholders of getCompiledStatementQuery.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  /**
   * Columns are fetched by name, so projection order is irrelevant; the OrDefault getters give a
   * default when a column is absent or NULL. No boolean handling is needed because every non-key
   * column is text.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, DbImModel model) {
    model.id = cursor.getLongOrDefault("id");
    model.fromUid = cursor.getStringOrDefault("fromUid");
    model.toUid = cursor.getStringOrDefault("toUid");
    model.isGroup = cursor.getStringOrDefault("isGroup");
    model.fromRealName = cursor.getStringOrDefault("fromRealName");
    model.toRealName = cursor.getStringOrDefault("toRealName");
    model.id0 = cursor.getStringOrDefault("id0");
    model.id1 = cursor.getStringOrDefault("id1");
    model.msgTime = cursor.getStringOrDefault("msgTime");
    model.msgType = cursor.getStringOrDefault("msgType");
    model.msg = cursor.getStringOrDefault("msg");
    model.roomId = cursor.getStringOrDefault("roomId");
    model.fileName = cursor.getStringOrDefault("fileName");
    model.duration = cursor.getStringOrDefault("duration");
    model.imgList = cursor.getStringOrDefault("imgList");
    model.success = cursor.getStringOrDefault("success");
  }

  @Override
  public final boolean exists(DbImModel model, DatabaseWrapper wrapper) {
    // A model whose id is 0 or less is taken as never saved and the database is not queried;
    // otherwise a count query on the key decides.
    return model.id > 0 && SQLite.selectCountOf()
    .from(DbImModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DbImModel model) {
    // Matches on `id` only; this is the condition exists() runs.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // `id` is INTEGER PRIMARY KEY AUTOINCREMENT; isGroup and success are TEXT, so their values are
    // stored as the strings the model holds.
    return "CREATE TABLE IF NOT EXISTS `DbImModel`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `fromUid` TEXT, `toUid` TEXT, `isGroup` TEXT, `fromRealName` TEXT, `toRealName` TEXT, `id0` TEXT, `id1` TEXT, `msgTime` TEXT, `msgType` TEXT, `msg` TEXT, `roomId` TEXT, `fileName` TEXT, `duration` TEXT, `imgList` TEXT, `success` TEXT)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out `id` and goes with bindToInsertStatement at start 0.
    return "INSERT INTO `DbImModel`(`fromUid`,`toUid`,`isGroup`,`fromRealName`,`toRealName`,`id0`,`id1`,`msgTime`,`msgType`,`msg`,`roomId`,`fileName`,`duration`,`imgList`,`success`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes `id` as the first placeholder and goes with bindToStatement.
    return "INSERT INTO `DbImModel`(`id`,`fromUid`,`toUid`,`isGroup`,`fromRealName`,`toRealName`,`id0`,`id1`,`msgTime`,`msgType`,`msg`,`roomId`,`fileName`,`duration`,`imgList`,`success`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`DbImModel`";
  }
}
