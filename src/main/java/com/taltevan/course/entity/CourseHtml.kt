/*
 * The page head put in front of a course's HTML introduction before it is loaded into a web view:
 * fits the page to the screen width and keeps images and tables inside it.
 */
package com.taltevan.course.entity

const val htmlHead: String =
    "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">" +
        "<style>body{margin:0;padding:0 12px;word-wrap:break-word;}" +
        "img{max-width:100%;height:auto;}table{max-width:100%;}</style></head>"
