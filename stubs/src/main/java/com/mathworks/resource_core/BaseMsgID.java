// Stand-in for BaseMsgID of another component, which this project can't have: it only holds what
// XMLMessageSystem.getMessageFromCatalog reads.
package com.mathworks.resource_core;

public class BaseMsgID {
    private final String catalogId;
    private final String messageId;
    private final Object[] arguments;

    public BaseMsgID(String catalogId, String messageId, Object... arguments) {
        this.catalogId = catalogId;
        this.messageId = messageId;
        this.arguments = arguments;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public String getMessageId() {
        return messageId;
    }

    public Object[] getArguments() {
        return arguments;
    }
}
