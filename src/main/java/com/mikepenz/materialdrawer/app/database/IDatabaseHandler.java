/*
 * Declares the storage operations for settings (User) and lessons (Lessons) that DatabaseHandler
 * implements on SQLite.
 */
package com.mikepenz.materialdrawer.app.database;

import java.util.List;

public interface IDatabaseHandler {
    public void addUserInfo(User info);

    public void addLesson(Lessons lessons);

    public String getUserInfo(String zn);

    public List<Lessons> getLessonInfo(String date);

    public List<User> getUser(String id);

    public int updateUserInfo(User contact);

    public List<User> getAllInfo();

    public List<Lessons> getAllLessons();

    public List<User> getInfo(String info);

    public void deleteAll();
}
