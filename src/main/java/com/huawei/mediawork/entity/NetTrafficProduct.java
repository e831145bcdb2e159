/*
 * Describes a data traffic product: an ID, a name and a description, a type code, a list of price
 * grades, a head range and an attached ordering rule. Identity for equals and hashCode rests only
 * on ID, name and type. The description, grades, head range and rule can therefore change without
 * changing equality.
 */
package com.huawei.mediawork.entity;

import java.io.Serializable;
import java.util.List;

public class NetTrafficProduct implements Serializable {
    private String description;
    private String ID;
    private String name;
    private int type;
    private List<TrafficGrade> gradeList;
    private int headRange;
    private NetTrafficRule rule;
    
    /**
     * Values for type. The two static getters below return these same constants.
     */
    public static final int NET_TRAFFIC_BASIC = 1;
    public static final int NET_TRAFFIC_SPECIFIC = 2;
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public List<TrafficGrade> getGradeList() {
        return gradeList;
    }
    
    public void setGradeList(List<TrafficGrade> gradeList) {
        this.gradeList = gradeList;
    }
    
    public int getHeadRange() {
        return headRange;
    }
    
    public void setHeadRange(int headRange) {
        this.headRange = headRange;
    }
    
    public String getID() {
        return ID;
    }
    
    public void setID(String ID) {
        this.ID = ID;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public static int getNetTrafficBasic() {
        return NET_TRAFFIC_BASIC;
    }
    
    public static int getNetTrafficSpecific() {
        return NET_TRAFFIC_SPECIFIC;
    }

	public NetTrafficRule getRule() {
		return rule;
	}

	public void setRule(NetTrafficRule rule) {
		this.rule = rule;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	

	@Override
	public boolean equals(Object o) {
		if(this == o){
			return true;
		}
		// instanceof also rejects null, so equals(null) returns false before any field is read.
		if(!(o instanceof NetTrafficProduct)){
			return false;
		}
		NetTrafficProduct product =(NetTrafficProduct) o;
		// ID and name are dereferenced directly, so both must be non-null on this object before
		// comparing or hashing. Nulls on the other object only make the result false.
		return type == product.type
				&&ID.equals(product.ID)
				&&name.equals(product.name);
	}

	@Override
	public int hashCode() {
		// For ID "A" (hash 65), name "B" (66) and type 1, the steps give 65, then 65*31+66 = 2081,
		// then 2081*31+1 = 64512.
		int code = ID.hashCode();
		code = 31*code + name.hashCode();
		code = code*31+type;
		return code;
	}

	@Override
	public String toString() {
		return "NetTrafficProduct{" +
				"description='" + description + '\'' +
				", ID='" + ID + '\'' +
				", name='" + name + '\'' +
				", type=" + type +
				", gradeList=" + gradeList +
				", headRange=" + headRange +
				", rule=" + rule +
				'}';
	}
}
