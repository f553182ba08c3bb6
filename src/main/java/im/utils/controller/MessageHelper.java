package im.utils.controller;

public class MessageHelper {
}
