package com.dranonix.ld.model;

import java.io.Serializable;

/**
 * One live session in a professor's profile. No field of it is shown.
 */
public class LivelistBean implements Serializable {
}
