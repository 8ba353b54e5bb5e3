/*
 * Holds one schedule row in memory. Its fields mirror the schedule columns Number, Time, Yrok, Kb
 * and Date; DatabaseHandler reads them through the getters when inserting and fills them through
 * the setters when reading.
 */
package com.mikepenz.materialdrawer.app.database;

public class Lessons {
    int Number;
    String Time;
    String Yrok;
    String Kb;
    String Date;

    public Lessons() {}

    /**
     * The id argument becomes Number, which is the primary key of the schedule table.
     */
    public Lessons(int id, String Time, String Yrok, String Kb, String Date) {
        this.Number = id;
        this.Time = Time;
        this.Yrok = Yrok;
        this.Kb = Kb;
        this.Date = Date;
    }

    public int getNumber() { return this.Number; }

    public void setNumber(int Number) { this.Number = Number; }

    public String getTime() { return this.Time; }

    public void setTime(String Time) { this.Time = Time; }

    public String getYrok() { return this.Yrok; }

    public void setYrok(String Yrok) { this.Yrok = Yrok; }

    public String getKb() { return this.Kb; }

    public void setKb(String Kb) { this.Kb = Kb; }

    public String getDate() { return this.Date; }

    public void setDate(String Date) { this.Date = Date;}
}
