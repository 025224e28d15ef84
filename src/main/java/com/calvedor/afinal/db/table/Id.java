package com.calvedor.afinal.db.table;

/**
 * 数据库表id字段
 *
 */
public class Id extends Property {
}
