/*
 * Holds one address-book entry for serialization; it has only setters, and one name may carry
 * several numbers in numList.
 */
package cn.j.lib.model;

import java.util.List;

/**
 * One phone contact, sent to Unity as JSON (InitObj.GetMobileContacts).
 */
public class ContactInfo {

    private String identifier;

    private String name;

    private List<String> numList;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumList(List<String> numList) {
        this.numList = numList;
    }
}
