package com.belbevik.core.entity;

/**
 * The signed-in user as the login module caches it. This module only checks that there is one.
 */
public class UserEntity {
}
