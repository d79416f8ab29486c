#!/usr/bin/env python3
"""Stand-in for the app's API server, which can't be had here. It serves the three endpoints that
the app calls, paging and ranking the emoji groups of bqms_data.tsv beside this file.

Usage: python3 stubs/bqms_server.py [port]   (default 8377, the port of ApiClient's default URL)
"""
import csv
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'bqms_data.tsv'), encoding='utf-8') as f:
    rows = list(csv.DictReader((line for line in f if not line.startswith('#')), delimiter='\t'))
categories = {}
for row in rows:
    group = {'id': row['id'], 'name': row['name'], 'icon': '', 'description': row['description'],
             'down_num': int(row['down_num']), 'img_num': int(row['img_num'])}
    category = categories.setdefault(row['category_id'], {'id': row['category_id'], 'name': row['category'], 'face': []})
    category['face'].append(group)
categories = list(categories.values())
ranked = sorted((g for c in categories for g in c['face']), key=lambda g: -g['down_num'])


def number(query, name):
    value = query.get(name, [''])[0]
    if not value.isdigit() or int(value) < 1:
        raise ValueError(f'{name} must be a whole number of at least 1')
    return int(value)


def page(items, query):
    first = (number(query, 'page') - 1) * number(query, 'pagesize')
    return items[first:first + number(query, 'pagesize')]


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = parse_qs(url.query)
        try:
            if url.path == '/bqms/api/v2/category/list':
                size = number(query, 'faceSize')
                data = [dict(c, face=c['face'][:size]) for c in page(categories, query)]
            elif url.path == '/bqms/api/v2/face/rank':
                data = page(ranked, query)
            elif url.path == '/bqms/api/v2/getFaceBoard':
                data = [{'face_id': g['id'], 'name': g['name'], 'icon': g['icon']} for g in ranked[:3]]
            else:
                return self.send_error(404)
            answer = {'status': 200, 'message': 'ok', 'data': data}
        except ValueError as e:
            answer = {'status': 400, 'message': str(e)}
        body = json.dumps(answer).encode()
        self.send_response(200)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 8377), Handler).serve_forever()
