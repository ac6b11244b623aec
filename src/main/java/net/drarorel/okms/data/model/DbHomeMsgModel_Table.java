/*
 * Maps DbHomeMsgModel objects to and from the SQLite table `DbHomeMsgModel` for DBFlow. Each model
 * field has a static Property for building typed queries, and one column order is kept across
 * ALL_COLUMN_PROPERTIES, the CREATE statement, both INSERT statements and the bind methods. Writes
 * go through the bind methods, which fill either ContentValues or a prepared statement. Reads go
 * through loadFromCursor. The auto-increment key pId is left out of the plain insert so SQLite
 * assigns it, and updateAutoIncrement then writes it back into the model.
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
 * Adapter built against a DatabaseDefinition; when a field is added to the model, every column
 * list below has to gain it in the same position.
 */
public final class DbHomeMsgModel_Table extends ModelAdapter<DbHomeMsgModel> {
  /**
   * Primary Key
   */
  public static final Property<Long> pId = new Property<Long>(DbHomeMsgModel.class, "pId");

  public static final Property<String> pKey = new Property<String>(DbHomeMsgModel.class, "pKey");

  public static final Property<String> id = new Property<String>(DbHomeMsgModel.class, "id");

  public static final Property<String> groupId = new Property<String>(DbHomeMsgModel.class, "groupId");

  public static final Property<String> date = new Property<String>(DbHomeMsgModel.class, "date");

  public static final Property<Integer> newCount = new Property<Integer>(DbHomeMsgModel.class, "newCount");

  public static final Property<String> title = new Property<String>(DbHomeMsgModel.class, "title");

  public static final Property<String> user = new Property<String>(DbHomeMsgModel.class, "user");

  public static final Property<String> content = new Property<String>(DbHomeMsgModel.class, "content");

  public static final Property<Integer> type = new Property<Integer>(DbHomeMsgModel.class, "type");

  public static final Property<Boolean> isDelete = new Property<Boolean>(DbHomeMsgModel.class, "isDelete");

  public static final Property<Boolean> isTop = new Property<Boolean>(DbHomeMsgModel.class, "isTop");

  public static final Property<String> imgUrl = new Property<String>(DbHomeMsgModel.class, "imgUrl");

  public static final Property<String> sourceId = new Property<String>(DbHomeMsgModel.class, "sourceId");

  /**
   * Same order as the columns declared in getCreationQuery, with pId first.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{pId, pKey, id, groupId, date, newCount, title, user, content, type, isDelete, isTop, imgUrl, sourceId};

  public DbHomeMsgModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DbHomeMsgModel> getModelClass() {
    return DbHomeMsgModel.class;
  }

  @Override
  public final DbHomeMsgModel newInstance() {
    return new DbHomeMsgModel();
  }

  /**
   * Quotes the name first, so "title" and "`title`" both resolve to the same Property; a name that
   * is not a column of this table throws IllegalArgumentException rather than returning null.
   */
  @Override
  public final Property getProperty(String name) {
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`pId`": {
        return pId;
      }
      case "`pKey`": {
        return pKey;
      }
      case "`id`": {
        return id;
      }
      case "`groupId`": {
        return groupId;
      }
      case "`date`": {
        return date;
      }
      case "`newCount`": {
        return newCount;
      }
      case "`title`": {
        return title;
      }
      case "`user`": {
        return user;
      }
      case "`content`": {
        return content;
      }
      case "`type`": {
        return type;
      }
      case "`isDelete`": {
        return isDelete;
      }
      case "`isTop`": {
        return isTop;
      }
      case "`imgUrl`": {
        return imgUrl;
      }
      case "`sourceId`": {
        return sourceId;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  /**
   * Called after an insert to copy the new row id into the model; if SQLite assigns 7, model.pId
   * becomes 7, and later exists() checks and key lookups target that row.
   */
  @Override
  public final void updateAutoIncrement(DbHomeMsgModel model, Number id) {
    model.pId = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(DbHomeMsgModel model) {
    return model.pId;
  }

  /**
   * Must match the key column declared AUTOINCREMENT in getCreationQuery.
   */
  @Override
  public final String getAutoIncrementingColumnName() {
    return "pId";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Fills every column except pId so the database assigns the key; null strings become SQL NULL
   * and the two booleans are stored as 1 or 0 to fit their INTEGER columns.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, DbHomeMsgModel model) {

    values.put("`pKey`", model.pKey != null ? model.pKey : null);
    values.put("`id`", model.id != null ? model.id : null);
    values.put("`groupId`", model.groupId != null ? model.groupId : null);
    values.put("`date`", model.date != null ? model.date : null);
    values.put("`newCount`", model.newCount);
    values.put("`title`", model.title != null ? model.title : null);
    values.put("`user`", model.user != null ? model.user : null);
    values.put("`content`", model.content != null ? model.content : null);
    values.put("`type`", model.type);
    values.put("`isDelete`", model.isDelete ? 1 : 0);
    values.put("`isTop`", model.isTop ? 1 : 0);
    values.put("`imgUrl`", model.imgUrl != null ? model.imgUrl : null);
    values.put("`sourceId`", model.sourceId != null ? model.sourceId : null);
  }

  /**
   * Full column set for when pId is already known: the key is put first, then the remaining
   * columns come from bindToInsertValues.
   */
  @Override
  public final void bindToContentValues(ContentValues values, DbHomeMsgModel model) {
    values.put("`pId`", model.pId);
    bindToInsertValues(values, model);
  }

  /**
   * Statement indices are 1-based and shifted by start: with start 0 this fills the 13
   * placeholders of getInsertStatementQuery, pKey at 1 through sourceId at 13, so the order here
   * must match that query's column list.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DbHomeMsgModel model,
      int start) {
    statement.bindStringOrNull(1 + start, model.pKey);
    statement.bindStringOrNull(2 + start, model.id);
    statement.bindStringOrNull(3 + start, model.groupId);
    statement.bindStringOrNull(4 + start, model.date);
    statement.bindLong(5 + start, model.newCount);
    statement.bindStringOrNull(6 + start, model.title);
    statement.bindStringOrNull(7 + start, model.user);
    statement.bindStringOrNull(8 + start, model.content);
    statement.bindLong(9 + start, model.type);
    statement.bindLong(10 + start, model.isDelete ? 1L : 0L);
    statement.bindLong(11 + start, model.isTop ? 1L : 0L);
    statement.bindStringOrNull(12 + start, model.imgUrl);
    statement.bindStringOrNull(13 + start, model.sourceId);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, DbHomeMsgModel model) {
    // pId takes index 1 and the call below passes start 1, so pKey lands at 2 and sourceId at 14,
    // matching the 14 placeholders of getCompiledStatementQuery.
    statement.bindLong(1, model.pId);
    bindToInsertStatement(statement, model, 1);
  }

  /**
   * Columns are looked up by name, so their order in the cursor does not matter; the OrDefault
   * getters fall back to a default when a column is missing from the projection or holds NULL.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, DbHomeMsgModel model) {
    model.pId = cursor.getLongOrDefault("pId");
    model.pKey = cursor.getStringOrDefault("pKey");
    model.id = cursor.getStringOrDefault("id");
    model.groupId = cursor.getStringOrDefault("groupId");
    model.date = cursor.getStringOrDefault("date");
    model.newCount = cursor.getIntOrDefault("newCount");
    model.title = cursor.getStringOrDefault("title");
    model.user = cursor.getStringOrDefault("user");
    model.content = cursor.getStringOrDefault("content");
    model.type = cursor.getIntOrDefault("type");
    // Booleans are read by index with an explicit check: an absent column (-1) or a NULL value
    // sets the flag to false instead of leaving an earlier value in place.
    int index_isDelete = cursor.getColumnIndex("isDelete");
    if (index_isDelete != -1 && !cursor.isNull(index_isDelete)) {
      model.isDelete = cursor.getBoolean(index_isDelete);
    } else {
      model.isDelete = false;
    }
    int index_isTop = cursor.getColumnIndex("isTop");
    if (index_isTop != -1 && !cursor.isNull(index_isTop)) {
      model.isTop = cursor.getBoolean(index_isTop);
    } else {
      model.isTop = false;
    }
    model.imgUrl = cursor.getStringOrDefault("imgUrl");
    model.sourceId = cursor.getStringOrDefault("sourceId");
  }

  @Override
  public final boolean exists(DbHomeMsgModel model, DatabaseWrapper wrapper) {
    // A model whose pId is 0 or below counts as unsaved and no query runs; otherwise the result
    // comes from a count query on rows matching the key.
    return model.pId > 0 && SQLite.selectCountOf()
    .from(DbHomeMsgModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DbHomeMsgModel model) {
    // Identifies a row by pId alone; this is the WHERE clause exists() uses.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(pId.eq(model.pId));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // isDelete and isTop are INTEGER columns holding the 1 or 0 written by the bind methods.
    return "CREATE TABLE IF NOT EXISTS `DbHomeMsgModel`(`pId` INTEGER PRIMARY KEY AUTOINCREMENT, `pKey` TEXT, `id` TEXT, `groupId` TEXT, `date` TEXT, `newCount` INTEGER, `title` TEXT, `user` TEXT, `content` TEXT, `type` INTEGER, `isDelete` INTEGER, `isTop` INTEGER, `imgUrl` TEXT, `sourceId` TEXT)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omits pId and pairs with bindToInsertStatement called with start 0.
    return "INSERT INTO `DbHomeMsgModel`(`pKey`,`id`,`groupId`,`date`,`newCount`,`title`,`user`,`content`,`type`,`isDelete`,`isTop`,`imgUrl`,`sourceId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Lists pId as the first placeholder and pairs with bindToStatement.
    return "INSERT INTO `DbHomeMsgModel`(`pId`,`pKey`,`id`,`groupId`,`date`,`newCount`,`title`,`user`,`content`,`type`,`isDelete`,`isTop`,`imgUrl`,`sourceId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`DbHomeMsgModel`";
  }
}
