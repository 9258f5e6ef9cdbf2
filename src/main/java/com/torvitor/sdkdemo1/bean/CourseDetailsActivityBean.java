package com.torvitor.sdkdemo1.bean;

/**
 * One lesson of a course package on the course details screen, with the material it links to.
 */
public class CourseDetailsActivityBean {
    String num;//第几课
    String name;
    String datetime;
    /**
     * "1" for a lesson already taken (green arrow), anything else otherwise.
     */
    String status;
    String status_name;
    /**
     * 1 video, 2 PPT courseware, 3 preview pictures, 4 no material linked.
     */
    String materia_type;
    /**
     * materia_type and meterial_info keep these spellings, because JSON keys map to the fields by
     * name. Renaming either one leaves it null after parsing.
     */
    meterial_info meterial_info;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getMateria_type() {
        return materia_type;
    }

    public void setMateria_type(String materia_type) {
        this.materia_type = materia_type;
    }

    public meterial_info getMeterial_info() {
        return meterial_info;
    }

    public void setMeterial_info(meterial_info meterial_info) {
        this.meterial_info = meterial_info;
    }
}
