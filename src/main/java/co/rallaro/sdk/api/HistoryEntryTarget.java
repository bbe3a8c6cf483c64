/*
 * Names what a timeline entry refers to: presence, card and fixture ids, a type and a Name, all
 * set together by the constructor.
 */
package co.rallaro.sdk.api;

public class HistoryEntryTarget {

    public String presenceId;
    public String cardId;
    public String fixtureId;
    public String type;
    public Name name;

    public HistoryEntryTarget(String presenceId, String cardId, String fixtureId, String type, Name name) {
        this.presenceId = presenceId;
        this.cardId = cardId;
        this.fixtureId = fixtureId;
        this.type = type;
        this.name = name;
    }
}
