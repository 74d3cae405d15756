// Stand-in for Architectury (dev.architectury.utils.Env): the physical side, kept plain.
package dev.architectury.utils;

public enum Env {
    CLIENT,
    SERVER
}
