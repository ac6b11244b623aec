/*
 * Generic wrapper for replies that share the same top-level keys. Gson maps the capitalized JSON
 * keys to the lower-case fields through the SerializedName annotations, and T is the type of
 * Content.
 */
package net.drarorel.okms.retrofitdemon;

import com.google.gson.annotations.SerializedName;

/**
 * 服务端统一返回结构：{"Success":true,"Message":"","Content":...,"Total":0,"Count":0}
 */
public class BaseBean<T> {
    @SerializedName("Success")
    private boolean success;
    @SerializedName("Message")
    private String message;
    /**
     * Gson can build T only when it is given the full generic type, since erasure hides T at run
     * time.
     */
    @SerializedName("Content")
    private T content;
    /**
     * Total and Count stay 0 when their keys are absent.
     */
    @SerializedName("Total")
    private int total;
    @SerializedName("Count")
    private int count;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
