package com.zenbetra.PersonCenter.UserPage;

import com.zenbetra.G7Annotation.Json.JSONableObject;

/** A row of FriendListOperation's reply; nothing reads its fields. */
public class FriendItem extends JSONableObject {
}
