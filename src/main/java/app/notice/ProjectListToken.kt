/*
 * Gives Jackson the full generic type for reading a list of projects.
 */
package app.notice

import com.prilaren.videoretouch.bean.project.RetouchProject
import com.fasterxml.jackson.core.type.TypeReference

class ProjectListToken : TypeReference<ArrayList<RetouchProject>>()
