/*
 * Field names mirror the reply's id and name keys for parsing.
 */
package com.lanbetro.tv.Carcam.ui.share.adapter;

/**
 * A square category as sent by app/shareclass.
 */
public class SquareType {
    public int id;
    public String name;
}
