/*
 * Holds one user's account and social profile data in nullable boxed fields, with plain
 * constructors, getters and setters and no checks. Its token, snsUid, nickname, figure and gender
 * match parameters of syncUserProfile in IRPC. That method takes the numeric ones as primitives,
 * so passing a null Integer or Short there throws a NullPointerException on unboxing.
 */
package com.bravidor.speedtest.bean;

public class User {

    private Long id;
    private Integer token;
    private String nickname;
    private String openudid;
    private Short snsPf;
    private String snsUid;
    private String figure;
    private Short gender;

    /**
     * Leaves every field null, including id.
     */
    public User() {
    }

    /**
     * Sets only id; every other field stays null.
     */
    public User(Long id) {
        this.id = id;
    }

    /**
     * Copies each argument unchanged; nulls are allowed.
     */
    public User(Long id, Integer token, String nickname, String openudid, Short snsPf, String snsUid, String figure, Short gender) {
        this.id = id;
        this.token = token;
        this.nickname = nickname;
        this.openudid = openudid;
        this.snsPf = snsPf;
        this.snsUid = snsUid;
        this.figure = figure;
        this.gender = gender;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getToken() {
        return token;
    }

    public void setToken(Integer token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOpenudid() {
        return openudid;
    }

    public void setOpenudid(String openudid) {
        this.openudid = openudid;
    }

    public Short getSnsPf() {
        return snsPf;
    }

    public void setSnsPf(Short snsPf) {
        this.snsPf = snsPf;
    }

    public String getSnsUid() {
        return snsUid;
    }

    public void setSnsUid(String snsUid) {
        this.snsUid = snsUid;
    }

    public String getFigure() {
        return figure;
    }

    public void setFigure(String figure) {
        this.figure = figure;
    }

    public Short getGender() {
        return gender;
    }

    public void setGender(Short gender) {
        this.gender = gender;
    }
}
