/*
 * Any item type can be shown as a tag by implementing TagWrap.
 */
package cn.renrador.app.common;

import cn.renrador.model.entity.TagEntity;

/**
 * An adapter of tags; each item wraps the tag it shows.
 */
public interface ITagsAdapter {

    interface TagWrap {
        TagEntity getTag();
    }
}
