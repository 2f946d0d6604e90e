/*
 * Builds a query for a cached file: QueryCommand writes the opening of query_type and this class
 * completes it with the type name and a filepath attribute.
 */
package com.torrazo.richclient.commands.ClientToServer;

/**
 * A query command for a file
 */
public class CachedFileQueryCommand extends QueryCommand {

    private String filePath;


    /**
     * Package-private, so instances are created only from within this package.
     */
    CachedFileQueryCommand() {
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    protected String getQueryType() {

        CommandXmlWriter writer = new CommandXmlWriter();
        writer.appendAttribute("filepath", getFilePath());

        // QueryCommand leaves the query_type quote open, so this text closes it after cachedFile
        // and then appends the writer's filepath attribute, giving query_type="cachedFile"
        // followed by that attribute.
        return "cachedFile"+"\""+ writer.getXml();

    }
}
