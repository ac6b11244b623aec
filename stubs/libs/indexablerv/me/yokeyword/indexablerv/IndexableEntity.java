// Stand-in for indexablerecyclerview's IndexableEntity: an item grouped under the index letter of its text.
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    /** The text whose first letter (pinyin for Chinese) picks the item's group. */
    String getFieldIndexBy();

    /** Receives the pinyin worked out from getFieldIndexBy(). */
    void setFieldPinyinIndexBy(String pinyin);
}
