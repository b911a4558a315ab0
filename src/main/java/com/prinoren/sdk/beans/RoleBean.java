/*
 * Describes a game role at one moment: its name, id, level, power, server, and the event being
 * reported. Setters return the same instance for chaining, and toString prints all seven values.
 * The event type is a plain string: RoleEventType supplies matching constants, but nothing here
 * checks that a value is one of them.
 */
package com.prinoren.sdk.beans;

public class RoleBean {
    private String roleName;
    private String charId;
    /**
     * Level and power are strings, so a caller must convert any numeric value before or after
     * storing it.
     */
    private String level;
    private String power;
    private String serverId;
    private String serverName;
    private String eventType;

    public String getCharId() {
        return charId;
    }

    public String getEventType() {
        return eventType;
    }

    public String getLevel() {
        return level;
    }

    public String getPower() {
        return power;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public RoleBean setCharId(String charId) {
        this.charId = charId;
        return this;
    }

    public RoleBean setEventType(String eventType) {
        this.eventType = eventType;
        return this;
    }

    public RoleBean setLevel(String level) {
        this.level = level;
        return this;
    }

    public RoleBean setPower(String power) {
        this.power = power;
        return this;
    }

    public RoleBean setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public RoleBean setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public RoleBean setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    @Override
    public String toString() {
        return "RoleBean{" +
                "roleName='" + roleName + '\'' +
                ", charId='" + charId + '\'' +
                ", level='" + level + '\'' +
                ", power='" + power + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", eventType='" + eventType + '\'' +
                '}';
    }

}
