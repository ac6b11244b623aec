// Stand-in for DBFlow's Transaction: runs an ITransaction inside a SQLite transaction and reports success or error to the callbacks given to its Builder.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowLog;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class Transaction {

    public interface Success {
        void onSuccess(Transaction transaction);
    }

    public interface Error {
        void onError(Transaction transaction, Throwable error);
    }

    private final ITransaction transaction;
    private final DatabaseDefinition databaseDefinition;
    private final Success success;
    private final Error error;

    private Transaction(Builder builder) {
        this.transaction = builder.transaction;
        this.databaseDefinition = builder.databaseDefinition;
        this.success = builder.success;
        this.error = builder.error;
    }

    /**
     * Runs on the calling thread, and so do the callbacks. A failure with no error callback is only logged.
     */
    public void executeSync() {
        DatabaseWrapper wrapper = databaseDefinition.getWritableDatabase();
        Throwable failure = null;
        wrapper.beginTransaction();
        try {
            transaction.execute(wrapper);
            wrapper.setTransactionSuccessful();
        } catch (RuntimeException e) {
            failure = e;
            FlowLog.logError(e);
        } finally {
            wrapper.endTransaction();
        }
        if (failure == null) {
            if (success != null) {
                success.onSuccess(this);
            }
        } else if (error != null) {
            error.onError(this, failure);
        }
    }

    public static final class Builder {
        final ITransaction transaction;
        final DatabaseDefinition databaseDefinition;
        Success success;
        Error error;

        public Builder(ITransaction transaction, DatabaseDefinition databaseDefinition) {
            this.transaction = transaction;
            this.databaseDefinition = databaseDefinition;
        }

        public Builder success(Success success) {
            this.success = success;
            return this;
        }

        public Builder error(Error error) {
            this.error = error;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }
}
