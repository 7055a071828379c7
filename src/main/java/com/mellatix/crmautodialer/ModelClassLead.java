/*
 * Plain holder for one lead's details, from contact and company data to scheduling and status
 * fields, each kept as a string. Nothing is parsed, validated or defaulted, so a field reads as
 * null until its setter runs. Any format, whether for dates or IDs, is whatever the caller passed.
 * No method depends on another or on the order of calls.
 */
package com.mellatix.crmautodialer;

public class ModelClassLead {
  private String leaadId;
  private String firstName;
  private String lastName;
  private String categoryId;
  private String email;
  private String mobileNo;
  private String leadProcessStatus;
  private String staffId;
  private String companyId;
  private String sheduleDate;
  private String createDate;
  private String leadState;
  private String leadType;
  private String tallyCalletId;
  private String autoDial;
  private String companyName;
  private String website;
  private String country;
  private String state;
  private String city;

  /**
   * Getters hand back the stored string and setters replace it without checks, so null and empty
   * values pass straight through.
   */
  public String getLeaadId() {
    return leaadId;
  }

  public void setLeaadId(String leaadId) {
    this.leaadId = leaadId;
  }

  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public void setCategoryId(String categoryId) {
    this.categoryId = categoryId;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getMobileNo() {
    return mobileNo;
  }

  public void setMobileNo(String mobileNo) {
    this.mobileNo = mobileNo;
  }

  public void setLeadProcessStatus(String leadProcessStatus) {
    this.leadProcessStatus = leadProcessStatus;
  }

  public void setStaffId(String staffId) {
    this.staffId = staffId;
  }

  public String getCompanyId() {
    return companyId;
  }

  public void setCompanyId(String companyId) {
    this.companyId = companyId;
  }

  /**
   * Both dates are kept as text, so comparing or sorting them needs the caller to parse them
   * first.
   */
  public String getSheduleDate() {
    return sheduleDate;
  }

  public void setSheduleDate(String sheduleDate) {
    this.sheduleDate = sheduleDate;
  }

  public String getCreateDate() {
    return createDate;
  }

  public void setCreateDate(String createDate) {
    this.createDate = createDate;
  }

  /**
   * leadState is a separate field from state further down; setting one leaves the other unchanged.
   */
  public String getLeadState() {
    return leadState;
  }

  public void setLeadState(String leadState) {
    this.leadState = leadState;
  }

  public String getLeadType() {
    return leadType;
  }

  public void setLeadType(String leadType) {
    this.leadType = leadType;
  }

  public void setTallyCalletId(String tallyCalletId) {
    this.tallyCalletId = tallyCalletId;
  }

  public void setAutoDial(String autoDial) {
    this.autoDial = autoDial;
  }

  public String getCompanyName() {
    return companyName;
  }

  public void setCompanyName(String companyName) {
    this.companyName = companyName;
  }

  public String getWebsite() {
    return website;
  }

  public void setWebsite(String website) {
    this.website = website;
  }

  public String getCountry() {
    return country;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }
}
