// Stand-in for the maker's pl.com.torn.jpalio.portal.schema.DatabaseSchemaFile: a database schema stored in the
// portal under a code and a version, its content GenericDatabase XML.
package pl.com.torn.jpalio.portal.schema;

public class DatabaseSchemaFile {
    private final String code;
    private final String version;
    private final String content;

    public DatabaseSchemaFile(String code, String version, String content) {
        this.code = code;
        this.version = version;
        this.content = content;
    }

    public String getCode() {
        return code;
    }

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }
}
