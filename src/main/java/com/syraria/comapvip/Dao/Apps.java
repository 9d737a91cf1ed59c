/*
 * Plain entity with a Long id and four string fields, handled by AppsDao through DaoSession. The
 * empty and id-only constructors leave the string fields null.
 */
package com.syraria.comapvip.Dao;

public class Apps {

    private Long id;
    private String Pack;
    private String Installed;
    private String Single;
    private String Cost;

    public Apps() {
    }

    public Apps(Long id) {
        this.id = id;
    }

    /**
     * All four string parameters share one type, so the compiler cannot catch a swap; callers must
     * pass Pack, Installed, Single and Cost in exactly this order.
     */
    public Apps(Long id, String Pack, String Installed, String Single, String Cost) {
        this.id = id;
        this.Pack = Pack;
        this.Installed = Installed;
        this.Single = Single;
        this.Cost = Cost;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPack() {
        return Pack;
    }

    public void setPack(String Pack) {
        this.Pack = Pack;
    }

    public String getInstalled() {
        return Installed;
    }

    public void setInstalled(String Installed) {
        this.Installed = Installed;
    }

    public String getSingle() {
        return Single;
    }

    public void setSingle(String Single) {
        this.Single = Single;
    }

    public String getCost() {
        return Cost;
    }

    public void setCost(String Cost) {
        this.Cost = Cost;
    }

}
