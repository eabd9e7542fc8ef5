package com.galsaza.model;

public class MyTicketInfo {
}
