/*
 * Mutable holder for a user UUID and eight double figures named for a goal, its achievement,
 * percentages, daily targets and difference. It only stores values: no method computes one field
 * from another, so callers set each figure themselves and must keep them consistent.
 */
package com.ellevia.asanmax.models;

import java.util.UUID;

public class Goal {
    /**
     * Capitalised field, assigned by setUserUuid without this. because the parameter differs only
     * in case.
     */
    private UUID UserUuid;
    /**
     * Every double field is primitive, so unset values read 0.0; a ratio a caller forms from them,
     * such as acheived divided by a goal of 0.0, gives NaN or Infinity in Java rather than
     * throwing.
     */
    private double goal;
    private double percentage;
    private double acheived;
    private double dayInMonth;
    private double shouldacheivedDaily;
    private double shouldAcheiveToDay;
    private double difference;
    private double acheivementPrsnt;

    public double getGoal() {
        return goal;
    }

    public void setGoal(double goal) {
        this.goal = goal;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    public double getAcheived() {
        return acheived;
    }

    public void setAcheived(double acheived) {
        this.acheived = acheived;
    }

    public double getDayInMonth() {
        return dayInMonth;
    }

    public void setDayInMonth(double dayInMonth) {
        this.dayInMonth = dayInMonth;
    }

    public double getShouldacheivedDaily() {
        return shouldacheivedDaily;
    }

    public void setShouldacheivedDaily(double shouldacheivedDaily) {
        this.shouldacheivedDaily = shouldacheivedDaily;
    }

    public double getShouldAcheiveToDay() {
        return shouldAcheiveToDay;
    }

    public void setShouldAcheiveToDay(double shouldAcheiveToDay) {
        this.shouldAcheiveToDay = shouldAcheiveToDay;
    }

    public double getDifference() {
        return difference;
    }

    public void setDifference(double difference) {
        this.difference = difference;
    }

    public double getAcheivementPrsnt() {
        return acheivementPrsnt;
    }

    public void setAcheivementPrsnt(double acheivementPrsnt) {
        this.acheivementPrsnt = acheivementPrsnt;
    }

    public UUID getUserUuid() {
        return UserUuid;
    }

    public void setUserUuid(UUID userUuid) {
        UserUuid = userUuid;
    }
}
