package im.utils.controller;

public class AudioHelper {
}
