package solvitix.editor;

/**
 * The content of an object as the editors show it: the id of its object type and its text.
 */
public class DocumentContent {
    private final Long typeId;
    private final String tag;

    public DocumentContent(Long typeId, String tag) {
        this.typeId = typeId;
        this.tag = tag;
    }

    public Long getTypeId() {
        return typeId;
    }

    public String getTag() {
        return tag;
    }
}
