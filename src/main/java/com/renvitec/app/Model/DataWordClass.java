/*
 * Public-field data holder with no behaviour; the six-argument constructor fills every field
 * except viewIsCheck, which starts false, and the empty constructor leaves all at defaults.
 */
package com.renvitec.app.Model;

public class DataWordClass {
    public int _id;
    public String sign;
    public String label;
    public int position;
    public String uptime;
    public String username;
    public boolean viewIsCheck;

    public DataWordClass(int _id, String sign, String label, int position, String uptime, String username) {
        this._id = _id;
        this.sign = sign;
        this.label = label;
        this.position = position;
        this.uptime = uptime;
        this.username = username;
    }

    public DataWordClass() {
    }
}
