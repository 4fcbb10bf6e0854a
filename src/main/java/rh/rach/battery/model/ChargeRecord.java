/*
 * Plain holder for one charge history entry, made of text fields and a row id; HistoryDao fills
 * one per database row through the setters.
 */
package rh.rach.battery.model;

public class ChargeRecord {

    /**
     * Every text field starts as "hello", so any field that no constructor or setter sets reads
     * back as that string.
     */
    public String chargingTime = "hello";
    public String dischargeTime = "hello";
    public String timediff = "hello";
    public String date = "hello";
    public String batteryLevel = "hello";
    public int id = 0;

    public ChargeRecord() {
    }

    /**
     * Sets only the date; the other text fields keep "hello" and id stays 0.
     */
    public ChargeRecord(String date) {
        this.date = date;
    }

    /**
     * Takes charge, discharge, diff, level, date in that order, while HistoryDao.insertRecord
     * takes date first. Leaves id at 0.
     */
    public ChargeRecord(String time, String dischargeTime, String timediff, String batterylevel, String date) {
        this.chargingTime = time;
        this.dischargeTime = dischargeTime;
        this.timediff = timediff;
        this.batteryLevel = batterylevel;
        this.date = date;


    }

    public String getTimediff() {
        return timediff;
    }

    public void setTimediff(String timediff) {
        this.timediff = timediff;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getChargingTime() {
        return chargingTime;
    }

    public void setChargingTime(String time) {
        this.chargingTime = time;
    }

    public String getDischargeTime() {
        return dischargeTime;
    }

    public void setDischargeTime(String dischargeTime) {
        this.dischargeTime = dischargeTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
