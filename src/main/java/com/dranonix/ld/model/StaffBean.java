package com.dranonix.ld.model;

/**
 * The staff list filtered by review state: a ListBean of Staff.
 */
public class StaffBean extends ListBean<Staff> {
}
