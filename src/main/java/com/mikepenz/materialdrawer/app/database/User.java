package com.mikepenz.materialdrawer.app.database;

/**
 * One row of the settings table. The two-argument constructor leaves _id at 0. addUserInfo never
 * writes _id, so SQLite assigns the stored id.
 */
public class User {
    int _id;
    String _znach;
    String _info;

    // Empty constructor
    public User() {

    }
    // constructor
    public User(int id, String _znach, String _info) {
        this._id = id;
        this._znach = _znach;
        this._info = _info;
    }

    // constructor
    public User(String _znach, String _info) {
        this._znach = _znach;
        this._info = _info;
    }
    // getting ID
    public int getID(){
        return this._id;
    }

    // setting id
    public void setID(int id){
        this._id = id;
    }

    // getting setting key
    public String getZn(){
        return this._znach;
    }

    // setting setting key
    public void setZn(String _znach){
        this._znach = _znach;
    }

    // getting setting value
    public String getInfo(){
        return this._info;
    }

    // setting setting value
    public void setInfo(String _info){
        this._info = _info;
    }
}
