/*
 * Gathers data keyed by id and idWaiter: a time string, lists of groups, sections, users and print
 * entries, and a port number, each mapped by Gson to the JSON key in its annotation. The group,
 * sections and users lists start empty, so their getters return lists rather than null unless a
 * setter or an explicit JSON null replaces them. Print has no initializer and stays null when its
 * key is missing. Getters hand back the stored lists themselves, so adding to a returned list
 * changes this object.
 */
package cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImportCom implements Serializable {
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("idWaiter")
    private int idWaiter;
    /**
     * Kept as plain text; no parsing or date format is applied here.
     */
    @Expose
    @SerializedName("time")
    private String time;
    @Expose
    @SerializedName("group")
    private List<GroupCom> group = new ArrayList<>();
    @Expose
    @SerializedName("sections")
    private List<SectionCom> sections = new ArrayList<>();

    @Expose
    @SerializedName("users")
    private List<UserCom> users = new ArrayList<>();

    /**
     * Stays 0 when the JSON has no "portReload" key.
     */
    @Expose
    @SerializedName("portReload")
    private int portReload;

    @Expose
    @SerializedName("print")
    private List<PrintCom> print;

    public List<UserCom> getUsers() {
        return users;
    }

    public void setUsers(List<UserCom> users) {
        this.users = users;
    }

    public List<GroupCom> getGroup() {
        return group;
    }

    public void setGroup(List<GroupCom> group) {
        this.group = group;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<SectionCom> getSections() {
        return sections;
    }

    public void setSections(List<SectionCom> sections) {
        this.sections = sections;
    }

    public int getIdWaiter() {
        return idWaiter;
    }

    public void setIdWaiter(int idWaiter) {
        this.idWaiter = idWaiter;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getPortReload() {
        return portReload;
    }

    public void setPortReload(int portReload) {
        this.portReload = portReload;
    }

    public List<PrintCom> getPrint() {
        return print;
    }

    public void setPrint(List<PrintCom> print) {
        this.print = print;
    }
}
