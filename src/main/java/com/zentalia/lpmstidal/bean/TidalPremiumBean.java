package com.zentalia.lpmstidal.bean;

public class TidalPremiumBean {
}
